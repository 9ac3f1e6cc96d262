// Stand-in for the ad network's ad view (an ad service that is not rebuilt here): a solid,
// clickable placeholder with the word "Ad". Nothing is fetched.
package stubs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFFF8F00));
        background.addState(new int[0], new ColorDrawable(0xFFFFD54F));
        setBackground(background);
        setText("Ad");
        setTextColor(0xFF212121);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setClickable(true);
    }
}
