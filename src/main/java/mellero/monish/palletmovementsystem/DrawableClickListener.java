package mellero.monish.palletmovementsystem;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class DrawableClickListener {

    /**
     * Calls onDrawableClick when a touch ends on the view's right-hand compound drawable. Every
     * other touch returns false and goes on to the view.
     */
    public static abstract class RightDrawableClickListener implements View.OnTouchListener {
        private final TextView mView;

        public RightDrawableClickListener(TextView view) {
            mView = view;
        }

        public abstract boolean onDrawableClick();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable right = mView.getCompoundDrawables()[2];
            if (event.getAction() == MotionEvent.ACTION_UP && right != null
                    && event.getX() >= mView.getWidth() - mView.getPaddingRight() - right.getBounds().width()) {
                return onDrawableClick();
            }
            return false;
        }
    }
}
