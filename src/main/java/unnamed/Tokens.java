package unnamed;

public abstract class Tokens {
    /**
     * One shared Tag2 labelled RESUME_TOKEN, created when the class loads.
     */
    public static final Tag2 resumeToken = new Tag2("RESUME_TOKEN");
}
