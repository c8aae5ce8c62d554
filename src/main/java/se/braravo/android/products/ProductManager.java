package se.braravo.android.products;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The maker's other products, read from the asset products.txt. Each line there is
 * "name|package id".
 */
public class ProductManager
{
    private static final String PRODUCTS_FILE = "products.txt";

    public static class Product
    {
        public final String mName;
        public final String mPackageId;

        Product(String name, String packageId)
        {
            mName = name;
            mPackageId = packageId;
        }
    }

    private Activity mActivity;

    public ProductManager(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * An unreadable file gives an empty list.
     */
    public List<Product> loadProducts()
    {
        List<Product> products = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mActivity.getAssets().open(PRODUCTS_FILE), "UTF-8")))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                String[] parts = line.split("\\|");
                if (parts.length == 2)
                {
                    products.add(new Product(parts[0].trim(), parts[1].trim()));
                }
            }
        }
        catch (IOException e)
        {
        }
        return products;
    }

    /**
     * Tries the market: scheme first, then the web store page for the same package id.
     */
    public void openStorePage(String packageId)
    {
        try
        {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        }
        catch (ActivityNotFoundException e)
        {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)));
        }
    }

    /**
     * Shows the list at once. The listener may be null.
     */
    public void showOtherProducts(ProductListListener listener)
    {
        ProductListViewer viewer = new ProductListViewer(mActivity, this, listener);
        viewer.setProducts(loadProducts());
        if (!viewer.show() && listener != null)
        {
            listener.dialogClosed();
        }
    }

    /**
     * The list as a house ad; call prepare and wait for dialogPrepared before show.
     */
    public ProductListViewer getOtherProductsAd(ProductListListener listener)
    {
        return new ProductListViewer(mActivity, this, listener);
    }
}
