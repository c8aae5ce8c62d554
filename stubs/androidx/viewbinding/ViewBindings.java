// Stand-in for androidx.viewbinding's ViewBindings: looks up a view by id among the views below a root.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings
{
    /**
     * Searches the children of pRootView and their descendants, never pRootView itself. Returns null
     * when no view below the root has the id.
     */
    public static <T extends View> T findChildViewById(View pRootView, int pId)
    {
        if (!(pRootView instanceof ViewGroup))
        {
            return null;
        }
        ViewGroup lGroup = (ViewGroup) pRootView;
        for (int i = 0; i < lGroup.getChildCount(); i++)
        {
            T lView = lGroup.getChildAt(i).findViewById(pId);
            if (lView != null)
            {
                return lView;
            }
        }
        return null;
    }
}
