/*
 * Tints the switch of a preference row by its check state each time the row is bound.
 * onBindViewHolder first lets the superclass bind the row. It then looks for the switch by the
 * platform switch_widget id, and falls back to findSwitch, a search of the item view. The found
 * switch is kept in mSwitch until the next bind. Colors come from the current theme: colorAccent
 * for a checked switch and controlNormalColor for an unchecked one. They are applied to the thumb
 * and track drawables as MULTIPLY color filters.
 */
package norvetec.flashcards.ui.preference;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import norvetec.flashcards.R;

@SuppressWarnings("unused")
public class ColorizeSwitchPreferenceCompat extends androidx.preference.SwitchPreferenceCompat {
	/**
	 * Holds the switch of the most recent bind; it is null before any bind and after a bind whose
	 * row has no SwitchCompat.
	 */
	@Nullable
	public SwitchCompat mSwitch;

	public ColorizeSwitchPreferenceCompat(final Context context) {
		super(context);
	}

	public ColorizeSwitchPreferenceCompat(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorizeSwitchPreferenceCompat(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ColorizeSwitchPreferenceCompat(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// Searches the view tree depth-first for the first SwitchCompat.
	@Nullable
	public final SwitchCompat findSwitch(final ViewGroup viewGroup) {
		// Children are checked in index order, and each child group's subtree is searched fully
		// before the next sibling. If child 0 is a layout holding a switch and child 1 is a
		// switch, the nested one at child 0 is returned. An empty group, or a tree without any
		// SwitchCompat, gives null.
		for (int cnt = 0; cnt < viewGroup.getChildCount(); cnt++) {
			final View      child   = viewGroup.getChildAt(cnt);
			final SwitchCompat result = (child instanceof SwitchCompat ? (SwitchCompat) child : null);
			if (null != result) {
				return result;
			}
			if (child instanceof ViewGroup) {
				final SwitchCompat recResult = findSwitch((ViewGroup) child);
				if (null != recResult) {
					return recResult;
				}
			}
		}
		return null;
	}

	/**
	 * Binds the view and tints the switch's thumb and track with the theme's colors.
	 *
	 * @param holder
	 * 		The ViewHolder for this Preference
	 */
	@Override
	public void onBindViewHolder(final PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// A switch found at an earlier bind may belong to another row, so it is looked up again.
		mSwitch = null;
		// The id lookup is only tried from API 24 (N); on older devices, or when it gives null,
		// the tree search below is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mSwitch = (SwitchCompat) holder.findViewById(android.R.id.switch_widget);
		}
		if (null == mSwitch) {
			mSwitch = findSwitch((ViewGroup) holder.itemView);
			if (null == mSwitch) {
				// A row without a switch is left untinted, and mSwitch stays null.
				return;
			}
		}
		final Context context = holder.itemView.getContext();
		final int accentThumbColor;
		{
			final TypedValue typedValue = new TypedValue();
			// With resolveRefs set to true, resourceId holds the color resource the attribute
			// points to, and getColor reads it for the current theme.
			context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
			accentThumbColor = ContextCompat.getColor(context, typedValue.resourceId);
		}
		final int accentTrackColor;
		{
			final TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
			accentTrackColor = ContextCompat.getColor(context, typedValue.resourceId);
		}
		final int normalThumbColor;
		{
			final TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.controlNormalColor, typedValue, true);
			normalThumbColor = ContextCompat.getColor(context, typedValue.resourceId);
		}
		final int normalTrackColor;
		{
			final TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.controlNormalColor, typedValue, true);
			normalTrackColor = ContextCompat.getColor(context, typedValue.resourceId);
		}

		// Thumb.
		final Drawable thumbDrawable = mSwitch.getThumbDrawable();
		// Track. Same as Thumb.
		final Drawable trackDrawable = mSwitch.getTrackDrawable();
		// Check if the Switch is enabled.
		if (mSwitch.isEnabled()) {
			// A disabled switch gets no new filter in this bind.
			final int thumbColor = (mSwitch.isChecked() ? accentThumbColor : normalThumbColor);
			// MULTIPLY scales each pixel of the drawable by the color. With an opaque theme color,
			// the drawable's alpha is kept and its light parts take on the color.
			thumbDrawable.setColorFilter(thumbColor, android.graphics.PorterDuff.Mode.MULTIPLY);

			final int trackColor = (mSwitch.isChecked() ? accentTrackColor : normalTrackColor);
			trackDrawable.setColorFilter(trackColor, android.graphics.PorterDuff.Mode.MULTIPLY);
		}
	}

}
