/*
 * A labelled photo size whose name, width and height are set once in the constructor, with its
 * shape given as a height-to-width ratio.
 */
package app.photosize;

public class PhotoSize
{
    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------
    private int width;
    private int height;
    private String name;

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------
    public PhotoSize(String name, int width, int height)
    {
        this.name   = name;
        this.height = height;
        this.width  = width;
    }

    //--------------------------------------------------------------------------
    // Interface
    //--------------------------------------------------------------------------
    public double getAspectRatio()
    {
        // Height over width in double arithmetic, so 35 by 45 gives 45 / 35 ≈ 1.286. A width of
        // zero yields Infinity, or NaN when height is also zero, rather than an exception.
        return (double)height / (double)width;
    }

    public int getHeight()
    {
        return height;
    }

    public String getName()
    {
        return name;
    }

    public int getWidth()
    {
        return width;
    }

    @Override
    public String toString()
    {
        return name;
    }

}
