/*
 * A text source whose text is the given string, appended unchanged when built.
 */
package unnamed;

public final class PlainText extends TextSource
{

    public PlainText(final String t)
    {
        this.string = t;
    }
    private String string;
    public final void buildText(final StringBuffer b)
    {
        b.append(this.string);
    }
}
