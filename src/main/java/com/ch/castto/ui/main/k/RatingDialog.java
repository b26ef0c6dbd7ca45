/*
 * Asks the user to rate the app with a five-star bar and routes a submission either to the app
 * market or to a separate dialog. showWithListener checks a gate, shows the dialog and stores the
 * show time; onCreate then counts the showing, picks the negative button label from the source and
 * count, and inserts a custom star view below the face image. Each star change flows through the
 * listener into setRating, which swaps the face, the texts and the submit button's enabled state.
 * The source auto_popup is treated specially throughout: it decides whether the stored prompt flag
 * is cleared and whether cancelling means later or never.
 */
package com.ch.castto.ui.main.k;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.market.MarketLauncher;
import com.renrafen.lib.util.DimensionUtils;
import com.ch.castto.R;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.utils.DialogGate;
import com.ch.castto.utils.IntentLauncher;

import java.util.HashMap;

public class RatingDialog extends BaseDialog implements View.OnClickListener {

    private ImageView faceImage;
    private TextView headText, descText;
    private TextView negButton, posButton;
    private StarRatingView ratingBar;
    private int rating = 0;
    private int promptCount = 0;
    private Context context;
    private String source;

    /**
     * Each face table holds, in order, the image, the heading string and the description string
     * that setRating applies for that star count; ratings 1 to 4 share one description.
     */
    private static final int[] FACE_RATING5 = {
            R.mipmap.bg_rating_love, R.string.rating_5_head, R.string.rating_5_desc,
    };

    private static final int[] FACE_RATING4 = {
            R.mipmap.bg_rating_normal, R.string.rating_4_head, R.string.rating_1234_desc,
    };

    private static final int[] FACE_RATING3 = {
            R.mipmap.bg_rating_dislike, R.string.rating_3_head, R.string.rating_1234_desc,
    };

    private static final int[] FACE_RATING2 = {
            R.mipmap.bg_rating_dislike, R.string.rating_2_head, R.string.rating_1234_desc,
    };

    private static final int[] FACE_RATING1 = {
            R.mipmap.bg_rating_dislike, R.string.rating_1_head, R.string.rating_1234_desc,
    };

    private static final int[] FACE_RATING0 = {
            R.mipmap.bg_rating_normal, R.string.rating_0_head, R.string.rating_0_desc,
    };

    /**
     * Draws five stars across its full measured width and turns touches into a star count reported
     * to the listener.
     */
    private static class StarRatingView extends View {

        private Context context;
        private Drawable starOn, starOff;
        private int starSize, starSpacing;
        private int width, height, padding;
        private int rating;
        private Rect bounds = new Rect();

        private OnRatingChangedListener listener;

        public StarRatingView(Context context) {
            this(context, null);
        }

        public StarRatingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initStars();
        }

        /**
         * The touch band is the view height minus half the padding at top and bottom; touches
         * above or below it are ignored. Horizontally the width is cut into five equal slots: with
         * a width of 500 and an x of 120, step is 100 and the rating is 2. An x past the right
         * edge gives 6 or more, which setRating later clamps to 5.
         */
        private void handleTouch(MotionEvent event) {
            int top = padding / 2;
            int bottom = height - top;
            float step = width / 5f;

            int rating;
            float x = event.getX();
            float y = event.getY();
            if (y < top || y > bottom) {
                rating = -1;
            } else {
                rating = (int) (x / step) + 1;
            }

            // Only a changed, non-negative value redraws and notifies, so dragging within one slot
            // fires once.
            if (rating >= 0 && rating != this.rating) {
                this.rating = rating;
                invalidate();
                if (listener != null) {
                    listener.onRatingChanged(this.rating);
                }
            }
        }

        private void initStars() {
            context = getContext();
            starOn = getResources().getDrawable(R.drawable.ic_star_on);
            starOff = getResources().getDrawable(R.drawable.ic_star_off);
            starSize = DimensionUtils.dpToPx(context, 30f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < 5; i++) {
                // Star i starts after i + 1 gaps and i stars, so the five stars sit inside six
                // equal gaps.
                int left = starSpacing * (i + 1) + starSize * i;
                bounds.set(left, padding, left + starSize, padding + starSize);
                if (i < rating) {
                    starOn.setBounds(bounds);
                    starOn.draw(canvas);
                } else {
                    starOff.setBounds(bounds);
                    starOff.draw(canvas);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            padding = DimensionUtils.dpToPx(context, 8f);
            // Height is the star plus padding above and below; the requested height spec is not
            // consulted.
            height = padding * 2 + starSize;
            // Six gaps share the space left by five stars: a width of 600 with 90-pixel stars
            // leaves 150, giving 25 per gap. A width smaller than five stars makes the spacing
            // negative.
            starSpacing = (width - starSize * 5) / 6;
            setMeasuredDimension(width, height);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    handleTouch(event);
                    break;
            }

            // Consuming every event, including ACTION_DOWN, keeps the following ACTION_MOVE events
            // coming to this view so that a drag updates the rating.
            return true;
        }

        void setOnRatingChanedListener(OnRatingChangedListener listener) {
            this.listener = listener;
        }

    }

    private interface OnRatingChangedListener {
        void onRatingChanged(int rating);
    }

    public RatingDialog(Context context, String source) {
        super(context);
        this.context = context;
        this.source = source;
    }

    /**
     * Values outside 0 to 5 are clamped first, so the switch only sees 0 through 5; the default
     * label sharing the 0 case covers anything else. A rating of 0 keeps submit disabled.
     */
    private void setRating(int rating) {
        if (rating < 0) {
            rating = 0;
        }
        if (rating > 5) {
            rating = 5;
        }
        this.rating = rating;

        int[] faceInfo = null;
        switch (rating) {
            case 5:
                faceInfo = FACE_RATING5;
                break;
            case 4:
                faceInfo = FACE_RATING4;
                break;
            case 3:
                faceInfo = FACE_RATING3;
                break;
            case 2:
                faceInfo = FACE_RATING2;
                break;
            case 1:
                faceInfo = FACE_RATING1;
                break;
            default:
            case 0:
                faceInfo = FACE_RATING0;
                break;
        }

        faceImage.setImageResource(faceInfo[0]);
        headText.setText(faceInfo[1]);
        descText.setText(faceInfo[2]);
        posButton.setEnabled(rating != 0);
    }

    /**
     * promptCount is only filled in onCreate, after incrementing, so this is true from the second
     * showing of an automatic popup onward.
     */
    private boolean isAutoPopupEligible() {
        return promptCount > 1 && source.equals("auto_popup");
    }


    public static void show(Context context, String source) {
        showWithListener(context, source, null);
    }

    public static void showWithListener(Context context, String source,
                                        DialogInterface.OnDismissListener listener) {
        // When the gate refuses, nothing is shown and the last show time stays unchanged.
        if (!DialogGate.canShowDialog(context)) {
            return;
        }

        RatingDialog dialog = new RatingDialog(context, source);
        // Showing first runs onCreate, which counts the showing and builds the views.
        dialog.show();
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        } else {
            // Without a caller listener an empty one is set, replacing any dismiss listener
            // already on the dialog.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //Do nothing.
                }
            });
        }

        AppPreferences.setGuideRatingLastShowTime(context, System.currentTimeMillis());
    }

    private void openStore() {
        // Ratings below five go to the upgrade dialog instead of the market; only five stars open
        // the store page for this package.
        if (rating < 5) {
            IntentLauncher.showUpgradeDialog(context);
            return;
        }
        MarketLauncher.getInstance().openMarket(context, context.getPackageName(), "rating");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_ask_dialog_neg) {
            // The negative button clears the prompt flag only from an eligible automatic popup,
            // where it reads never; otherwise it just closes the dialog.
            if (isAutoPopupEligible()) {
                // never
                AppPreferences.setShouldShowGuideRating(context, false);
            }
            dismiss();
        } else if (id == R.id.text_ask_dialog_pos) {
            // Submitting always stops future prompts, then dismisses, logs the star count as text
            // and opens the store or the upgrade dialog.
            AppPreferences.setShouldShowGuideRating(context, false);
            dismiss();
            //点击star数量
            HashMap<String,String> map=new HashMap<>();
            map.put("star_count",""+rating);
            EventTracker.sendEventWithMap(getContext(),"rating_dialog_submit",map);
            openStore();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prevent user from close the dialog by clicking any other spaces.
        setCancelable(false);

        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_rating,
                null);
        faceImage = root.findViewById(R.id.img_rating_face);
        headText = root.findViewById(R.id.text_rating_dialog_head);
        descText = root.findViewById(R.id.text_rating_dialog_desc);
        negButton = root.findViewById(R.id.text_ask_dialog_neg);
        posButton = root.findViewById(R.id.text_ask_dialog_pos);
        negButton.setOnClickListener(this);
        posButton.setOnClickListener(this);

        // The increment comes before the read, so the first showing sees a count of 1 and is not
        // yet eligible for the never label.
        AppPreferences.incrementRatingShow(context);
        promptCount = AppPreferences.getRatingShow(context);
        HashMap<String,String> map=new HashMap<>();
        map.put("from",source);
        EventTracker.sendEventWithMap(getContext(),"rating_dialog_show",map);

        if (isAutoPopupEligible()) {
            negButton.setText(R.string.never);
        } else if (source.equals("auto_popup")) {
            negButton.setText(R.string.later);
        } else {
            negButton.setText(R.string.cancel);
        }

        posButton.setText(R.string.submit);
        ratingBar = new StarRatingView(context);
        ratingBar.setOnRatingChanedListener(new OnRatingChangedListener() {
            @Override
            public void onRatingChanged(int rating) {
                setRating(rating);
            }
        });

        ViewGroup root1 = (ViewGroup) faceImage.getParent();

        // The star bar is placed directly after the face image in the same parent, sharing that
        // parent's layout.
        root1.addView(ratingBar, root1.indexOfChild(faceImage) + 1);
        // Runs after every view is looked up, since setRating writes to the face, the texts and
        // the submit button.
        setRating(0);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog takes 82 percent of the screen width; for example, 1080 pixels gives 885
            // after truncation.
            params.width = (int) (width * 0.82);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // The prompt flag is cleared as soon as the dialog is created, before any button is
        // pressed, except on an automatic popup, whose 'later' keeps it.
        if (!source.equals("auto_popup")) {
            AppPreferences.setShouldShowGuideRating(context, false);
        }
    }

}
