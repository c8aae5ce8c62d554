/*
 * Lists products in a dialog built on the activity's UI thread. The list comes from setProducts or
 * from prepare, which loads it on a background thread. show uses whatever list the field holds at
 * that moment, so calling it before dialogPrepared may find none and return false. The open dialog
 * keeps the list show read, so a later reload does not change it.
 */
package se.braravo.android.products;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * A dialog listing the products. Tapping one opens its store page. However the dialog closes, the
 * listener hears dialogClosed.
 */
public class ProductListViewer
{
    private Activity mActivity;
    private ProductManager mProductManager;
    private ProductListListener mListener;
    /**
     * Volatile because prepare writes it on a worker thread while show reads it on the caller's
     * thread.
     */
    private volatile List<ProductManager.Product> mProducts = null;

    ProductListViewer(Activity activity, ProductManager productManager, ProductListListener listener)
    {
        mActivity = activity;
        mProductManager = productManager;
        mListener = listener;
    }

    void setProducts(List<ProductManager.Product> products)
    {
        mProducts = products;
    }

    /**
     * Loads the list on a thread of its own, then calls dialogPrepared.
     */
    public void prepare()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mProducts = mProductManager.loadProducts();
                if (mListener != null)
                {
                    // dialogPrepared runs on this worker thread, not the UI thread.
                    mListener.dialogPrepared();
                }
            }
        }).start();
    }

    /**
     * Returns false, and opens nothing, when no products are loaded.
     */
    public boolean show()
    {
        // Read once into a local so the check and the dialog use the same list even if prepare
        // replaces the field meanwhile.
        final List<ProductManager.Product> products = mProducts;
        if (products == null || products.isEmpty())
        {
            return false;
        }

        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String[] names = new String[products.size()];
                for (int i = 0; i < names.length; i++)
                {
                    names[i] = products.get(i).mName;
                }

                AlertDialog dialog = new AlertDialog.Builder(mActivity)
                        .setItems(names, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface d, int which)
                            {
                                // which is the tapped row's index, and it matches products because
                                // names was filled in the same order.
                                mProductManager.openStorePage(products.get(which).mPackageId);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                // Tapping an item, the button or back all dismiss the dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface d)
                    {
                        if (mListener != null)
                        {
                            mListener.dialogClosed();
                        }
                    }
                });
                dialog.show();
            }
        });
        // True means the dialog was handed to the UI thread, and dialogClosed comes later.
        return true;
    }
}
