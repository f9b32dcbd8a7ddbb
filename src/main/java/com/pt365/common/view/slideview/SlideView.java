/*
 * Builds a slide-to-confirm control. init inflates a layout holding a text label and a Slider,
 * then reads styled attributes to set the text, colours, button images and slide direction. It
 * keeps the thumb's layer drawable so later setters can recolour or swap its layers. Slider
 * progress comes back through onProgressChanged to fade the label, and the Slider reports
 * completion to the listener registered with setOnSlideCompleteListener. init has to run before
 * any setter, because every setter writes into views or drawables that init looks up.
 */
package com.pt365.common.view.slideview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import android.support.annotation.ColorInt;
import com.fenvilin.pt.delivery.R;
import android.annotation.TargetApi;
import com.fenvilin.pt.delivery.ViewUtils;

public class SlideView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    protected Slider slider;
    /**
     * The slider's thumb as a layer list: setButtonBackgroundColor and setEnabled tint its
     * buttonBackground layer, and setButtonImage and setEnabled swap its buttonImage layer.
     */
    protected LayerDrawable thumb;
    protected Drawable buttonImage;
    /**
     * Shown in place of buttonImage while the view is disabled; when it is null, the normal image
     * stays.
     */
    protected Drawable buttonImageDisabled;
    protected Drawable buttonBackground;
    protected Drawable background;
    protected TextView textView;

    protected ColorStateList buttonBackgroundColor;
    /**
     * Stays null unless a slide colour is given, and setEnabled leaves the background colour alone
     * while it is null.
     */
    protected ColorStateList slideBackgroundColor;
    protected boolean fadeText;

    public SlideView(Context context) {
        super(context);
        init(null, 0);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SlideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    /**
     * All four constructors share this method. The order matters: the background must be set
     * before getBackground captures it, and the thumb layers must be found before the setters in
     * the try block run.
     */
    void init(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.sv_slide_view, this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sv_view_bg));
        } else {
            setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sv_view_bg));
        }

        textView = (TextView) findViewById(R.id.sv_text);
        slider = (Slider) findViewById(R.id.sv_slider);
        slider.setOnSeekBarChangeListener(this);

        background = getBackground();
        // The cast requires the slider's thumb in the inflated layout to be a LayerDrawable, and
        // caching it lets later layer swaps change the drawable the slider actually draws.
        thumb = (LayerDrawable) slider.getThumb();
        buttonBackground = thumb.findDrawableByLayerId(R.id.buttonBackground);

        // defStyleAttr is passed as both the default style attribute and the default style
        // resource. The integer indices below are positions in R.styleable.SlideView.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SlideView, defStyleAttr, defStyleAttr);
        // This is the default label size, used when attribute 8 is absent; getDimension returns
        // pixels, hence COMPLEX_UNIT_PX below.
        float textSize = ViewUtils.dpToPx(16, getContext());
        try {
            fadeText = a.getBoolean(0, true);
            boolean reverseDirection = a.getBoolean(4, false);
            int strokeColor = a.getColor(9, ContextCompat.getColor(getContext(), R.color.sv_stroke_color_default));
            String text = a.getString(6);
            ColorStateList textColor = a.getColorStateList(7);
            textSize = a.getDimension(8, textSize);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            setText(text);
            // Without a text colour attribute, the TextView keeps the colours it already has.
            setTextColor(textColor == null ? textView.getTextColors() : textColor);

            // The disabled image falls back to the same resource id as the enabled one, so without
            // index 3 both states share one image.
            int imageId = a.getResourceId(2, R.drawable.sv_ic_chevron_double_right);
            setButtonImage(ContextCompat.getDrawable(getContext(), imageId));
            setButtonImageDisabled(ContextCompat.getDrawable(getContext(), a.getResourceId(3, imageId)));

            ColorStateList buttonColors = a.getColorStateList(1);
            // The button colour always gets a value here, which setEnabled relies on when it reads
            // buttonBackgroundColor.
            setButtonBackgroundColor(buttonColors != null ? buttonColors : ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.sv_button_color_default)));
            ColorStateList slideColors = a.getColorStateList(5);
            if (slideColors != null) {
                setSlideBackgroundColor(slideColors);
            }

            // hasValue is checked so the stroke is only changed when the attribute is actually
            // set, even though strokeColor already holds a default.
            if (a.hasValue(9)) {
                ViewUtils.setDrawableStroke(background, strokeColor);
            }

            // Rotating the slider 180 degrees makes the thumb start on the right and move left.
            // The label's alignment rules are swapped so it sits on the other side, and a rule
            // value of 0 removes a rule. Start and end rules exist only from API 17, hence the
            // version check.
            if (reverseDirection) {
                slider.setRotation(180);
                LayoutParams params = (LayoutParams) textView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                }
                textView.setLayoutParams(params);
            }
        } finally {
            a.recycle();
        }
    }

    //region Delegate Methods
    public void setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colorStateList) {
        textView.setTextColor(colorStateList);
    }

    public void setText(CharSequence content) {
        textView.setText(content);
    }

    /**
     * Uses TextView.setTextSize(float), which treats the value as scaled pixels, unlike the pixel
     * size that init applies.
     */
    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    public TextView getTextView() {
        return textView;
    }
    //endregion

    public void setButtonImage(Drawable buttonImage) {
        this.buttonImage = buttonImage;
        thumb.setDrawableByLayerId(R.id.buttonImage, buttonImage);
    }

    public void setButtonImageDisabled(Drawable buttonImageDisabled) {
        this.buttonImageDisabled = buttonImageDisabled;
    }

    public void setButtonBackgroundColor(ColorStateList buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
        // Only the list's default colour is applied here; setEnabled later picks the enabled or
        // disabled colour from the same list.
        ViewUtils.setDrawableColor(buttonBackground, buttonBackgroundColor.getDefaultColor());
    }

    public void setSlideBackgroundColor(ColorStateList slideBackgroundColor) {
        this.slideBackgroundColor = slideBackgroundColor;
        ViewUtils.setDrawableColor(background, slideBackgroundColor.getDefaultColor());
    }

    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideView slideView);
    }

    public Slider getSlider() {
        return slider;
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener completeListener) {
        // The Slider stores both, so it can hand this SlideView back to the listener when a slide
        // finishes.
        slider.bindSlideListener(completeListener, this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children are switched too, so the slider itself stops taking touches while disabled.
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }

        // The thumb image switches to the disabled drawable only when one is set. The colours are
        // looked up for the state set {state_enabled} or {-state_enabled}, falling back to the
        // default button colour when the list has no match.
        thumb.setDrawableByLayerId(R.id.buttonImage, enabled || buttonImageDisabled == null ? buttonImage : buttonImageDisabled);
        ViewUtils.setDrawableColor(buttonBackground, buttonBackgroundColor.getColorForState(enabled ? new int[]{android.R.attr.state_enabled} : new int[]{-android.R.attr.state_enabled}, ContextCompat.getColor(getContext(), R.color.sv_button_color_default)));
        if (slideBackgroundColor != null) {
            ViewUtils.setDrawableColor(background, slideBackgroundColor.getColorForState(enabled ? new int[]{android.R.attr.state_enabled} : new int[]{-android.R.attr.state_enabled}, ContextCompat.getColor(getContext(), R.color.sv_button_color_default)));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Alpha falls linearly with progress: at progress 40 the label's alpha is 1 - 0.4 = 0.6,
        // and at 100 it is fully transparent.
        if (fadeText)
            textView.setAlpha(1 - (progress / 100f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
