/*
 * Analytics hit categories, each mapped to the short code string returned by getValue.
 */
package unnamed;

public enum AnalyticsHitType {

    SITE("st"),

    EVENT("ev"),

    TIMING("tm"),

    CAMPAIGN("cp"),

    ECOMMERCE("ec"),

    EXCEPTION("ex"),

    NCLICK("nclicks");

    private AnalyticsHitType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private String value;
}
