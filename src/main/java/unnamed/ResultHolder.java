package unnamed;

/**
 * Mutable counter and status shared by reference; starts at zero and SUCCESS.
 */
class ResultHolder
{
    public int counter = 0;
    public ResultStatus result = ResultStatus.SUCCESS;
}
