package se.braravo.android.products;

/**
 * Hears when a product list has been loaded and when its dialog has closed.
 */
public interface ProductListListener
{
    void dialogPrepared();

    void dialogClosed();
}
