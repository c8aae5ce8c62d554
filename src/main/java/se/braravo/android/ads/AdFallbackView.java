package se.braravo.android.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

import se.braravo.android.products.ProductManager;

/**
 * House-ad banner: the name of one product of the product list on a plain placeholder. Each
 * loadNextBanner moves on to the next product, and tapping opens the shown product's store page.
 */
public class AdFallbackView extends View
{
    private MainThreadRunner mMainThreadRunner;
    private AdFallbackListener mListener;
    private ProductManager mProductManager;
    private List<ProductManager.Product> mProducts = null;
    private int mNextProduct = 0;
    private ProductManager.Product mProduct = null;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdFallbackView(Activity pActivity, MainThreadRunner pMainThreadRunner, AdFallbackListener pListener)
    {
        super(pActivity);
        mMainThreadRunner = pMainThreadRunner;
        mListener = pListener;
        mProductManager = new ProductManager(pActivity);
        mPaint.setTextAlign(Paint.Align.CENTER);

        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mProduct != null)
                {
                    mProductManager.openStorePage(mProduct.mPackageId);
                }
            }
        });
    }

    /**
     * May be called from any thread. The product list is read on the first call; with no products
     * nothing is shown and the listener is not called.
     */
    public synchronized void loadNextBanner()
    {
        if (mProducts == null)
        {
            mProducts = mProductManager.loadProducts();
        }
        if (mProducts.isEmpty())
        {
            return;
        }

        final ProductManager.Product lProduct = mProducts.get(mNextProduct);
        mNextProduct = (mNextProduct + 1) % mProducts.size();

        mMainThreadRunner.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mProduct = lProduct;
                invalidate();
                mListener.fallbackAdLoaded();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.DKGRAY);
        if (mProduct != null)
        {
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(getHeight() * 0.4f);
            float lY = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(mProduct.mName, getWidth() / 2, lY, mPaint);
        }
    }
}
