/*
 * Shows short toasts through the stored context, which MainActivity passes in as the application
 * context.
 */
package utility;

import android.content.Context;
import android.widget.Toast;

public class TLHelper {
    Context mContext;

    public TLHelper(Context context) {
        mContext = context;
    }

    public void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
