/*
 * Holds one screenshot's url, which ImageAdapter passes to the image loader.
 */
package unnamed;

public final class ImageItem
{

    public String url;

    public ImageItem(String s)
    {
        url = s;
    }
}
