// Stand-in for the tooltip library that the app shipped minified (va.c_2 / va.c_2.h_2, imported as
// tooltip.Tooltip and tooltips.Tooltip): no registry serves it. A small popup anchored to a view that shows
// a content layout, with an optional dimmed overlay (modal) and arrow; members are those the app calls.
package tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class Tooltip {

    private final Builder builder;
    private final View content;
    private final LinearLayout frame;
    private final PopupWindow popup;
    private View overlay;

    private Tooltip(Builder b) {
        builder = b;
        Context ctx = b.context;
        content = LayoutInflater.from(ctx).inflate(b.contentLayout, new FrameLayout(ctx), false);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(b.backgroundColor);
        bg.setCornerRadius(8 * ctx.getResources().getDisplayMetrics().density);
        content.setBackground(bg);
        int pad = (int) b.padding;
        content.setPadding(pad, pad, pad, pad);
        boolean above = b.gravity == Gravity.TOP;
        boolean side = b.gravity == Gravity.START || b.gravity == Gravity.END
                || b.gravity == Gravity.LEFT || b.gravity == Gravity.RIGHT;
        frame = new LinearLayout(ctx);
        frame.setOrientation(side ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        frame.setGravity(Gravity.CENTER);
        View arrow = b.showArrow && b.arrowWidth > 0 && b.arrowHeight > 0 ? new Arrow(ctx, b) : null;
        boolean arrowFirst = !above && b.gravity != Gravity.START && b.gravity != Gravity.LEFT;
        if (arrow != null && arrowFirst) {
            frame.addView(arrow, new LinearLayout.LayoutParams((int) b.arrowWidth, (int) b.arrowHeight));
        }
        frame.addView(content);
        if (arrow != null && !arrowFirst) {
            frame.addView(arrow, new LinearLayout.LayoutParams((int) b.arrowWidth, (int) b.arrowHeight));
        }
        popup = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setClippingEnabled(false);
        popup.setOutsideTouchable(b.dismissOnOutsideTouch);
        if (!b.animated) {
            popup.setAnimationStyle(0);
        }
        popup.setTouchInterceptor((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_OUTSIDE && builder.dismissOnOutsideTouch) {
                dismiss();
                return true;
            }
            return false;
        });
        content.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP && builder.dismissOnInsideTouch) {
                dismiss();
            }
            return builder.dismissOnInsideTouch;
        });
        popup.setOnDismissListener(this::removeOverlay);
    }

    /** A view of the content layout (its buttons get their listeners before show()). */
    public View findViewById(int id) {
        return content.findViewById(id);
    }

    public void show() {
        View anchor = builder.anchorView;
        if (anchor == null || popup.isShowing()) {
            return;
        }
        View root = anchor.getRootView();
        if (builder.modal && root instanceof ViewGroup) {
            overlay = new View(builder.context);
            overlay.setBackgroundColor(builder.overlayColor);
            overlay.setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_UP && builder.dismissOnOutsideTouch) {
                    dismiss();
                }
                return true;
            });
            ((ViewGroup) root).addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int width = root.getWidth();
        frame.measure(View.MeasureSpec.makeMeasureSpec(width > 0 ? width : 0,
                        width > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = frame.getMeasuredWidth();
        int h = frame.getMeasuredHeight();
        int margin = (int) builder.margin;
        int x;
        int y;
        switch (builder.gravity) {
            case Gravity.TOP:
                x = at[0] + (anchor.getWidth() - w) / 2;
                y = at[1] - h - margin;
                break;
            case Gravity.START:
            case Gravity.LEFT:
                x = at[0] - w - margin;
                y = at[1] + (anchor.getHeight() - h) / 2;
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                x = at[0] + anchor.getWidth() + margin;
                y = at[1] + (anchor.getHeight() - h) / 2;
                break;
            default:
                x = at[0] + (anchor.getWidth() - w) / 2;
                y = at[1] + anchor.getHeight() + margin;
                break;
        }
        if (width > 0) {
            x = Math.max(0, Math.min(x, width - w));
        }
        popup.showAtLocation(root, Gravity.NO_GRAVITY, x, Math.max(0, y));
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
        removeOverlay();
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    /** A triangle in the background colour that points at the anchor. */
    private static final class Arrow extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int gravity;

        Arrow(Context ctx, Builder b) {
            super(ctx);
            paint.setColor(b.backgroundColor);
            gravity = b.gravity;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            Path p = new Path();
            switch (gravity) {
                case Gravity.TOP:                      // tooltip above: point down
                    p.moveTo(0, 0); p.lineTo(w, 0); p.lineTo(w / 2, h);
                    break;
                case Gravity.START:
                case Gravity.LEFT:                     // tooltip left: point right
                    p.moveTo(0, 0); p.lineTo(w, h / 2); p.lineTo(0, h);
                    break;
                case Gravity.END:
                case Gravity.RIGHT:                    // tooltip right: point left
                    p.moveTo(w, 0); p.lineTo(0, h / 2); p.lineTo(w, h);
                    break;
                default:                               // tooltip below: point up
                    p.moveTo(0, h); p.lineTo(w / 2, 0); p.lineTo(w, h);
                    break;
            }
            p.close();
            canvas.drawPath(p, paint);
        }
    }

    public static class Builder {
        final Context context;
        public View anchorView;
        public int gravity = Gravity.BOTTOM;
        public int arrowDirection;
        public float arrowWidth;
        public float arrowHeight;
        public float margin;
        public float padding;
        public int overlayColor;
        public int backgroundColor;
        public boolean modal;
        public boolean dismissOnInsideTouch = true;
        public boolean dismissOnOutsideTouch = true;
        public boolean showArrow = true;
        public boolean animated;
        public int contentLayout;

        public Builder(Context context) {
            this.context = context;
            float density = context.getResources().getDisplayMetrics().density;
            arrowWidth = 30 * density;
            arrowHeight = 15 * density;
            margin = 4 * density;
            padding = 10 * density;
        }

        public Builder setAnchorView(View anchorView) { this.anchorView = anchorView; return this; }
        public Builder setGravity(int gravity) { this.gravity = gravity; return this; }
        public Builder setArrowDirection(int arrowDirection) { this.arrowDirection = arrowDirection; return this; }
        public Builder setContentView(int layoutId) { this.contentLayout = layoutId; return this; }
        public Builder contentView(int layoutId) { return setContentView(layoutId); }
        public Builder setArrowSize(float size) { arrowWidth = size; arrowHeight = size; return this; }
        public Builder setArrowHeight(float arrowHeight) { this.arrowHeight = arrowHeight; return this; }
        public Builder setPadding(float padding) { this.padding = padding; return this; }
        public Builder setOverlayColor(int overlayColor) { this.overlayColor = overlayColor; return this; }
        public Builder setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; return this; }
        public Builder setModal(boolean modal) { this.modal = modal; return this; }
        public Builder setDismissOnInsideTouch(boolean dismiss) { this.dismissOnInsideTouch = dismiss; return this; }
        public Builder setDismissOnOutsideTouch(boolean dismiss) { this.dismissOnOutsideTouch = dismiss; return this; }
        public Builder setShowArrow(boolean showArrow) { this.showArrow = showArrow; return this; }
        public Builder setAnimated(boolean animated) { this.animated = animated; return this; }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
