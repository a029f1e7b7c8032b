package unnamed;

public final class PlainText extends TextSource
{

    public PlainText(final String t)
    {
        this.text2 = t;
    }
    private String text2;
    public final void buildText(final StringBuffer b)
    {
        // A null string appends the four characters "null", per StringBuffer.
        b.append(this.text2);
    }
}
