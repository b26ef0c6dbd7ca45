/*
 * Inflates the layout a subclass names and styles its title view. The title color comes from
 * colorStyle, and the optional spacer is shown only when a title is set.
 */
package com.ch.castto.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ch.castto.R;

public abstract class BaseTextFragment extends Fragment {
    public Activity activity;
    /**
     * A value of 0 selects the first main color; any other value selects the second.
     */
    protected int colorStyle = 0;
    private TextView titleView;
    private View spaceView;
    public String title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host is stored so onViewCreated can read color resources from it.
        this.activity = this.getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(this.getLayoutId(), container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the spacer, the title view is not null-checked, so every layout from getLayoutId
        // must contain R.id.local_name.
        this.titleView = view.findViewById(R.id.local_name);

        if (this.colorStyle == 0) {
            this.titleView.setTextColor(this.activity.getResources().getColor(R.color.color_first_main));
        } else {
            this.titleView.setTextColor(this.activity.getResources().getColor(R.color.color_second_main));
        }
        this.spaceView = view.findViewById(R.id.text_space);
        // title must be set before the view is created. A null or empty title keeps the layout's
        // own text and hides the spacer.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(this.title);
            if (this.spaceView != null) {
                this.spaceView.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.spaceView != null) {
                this.spaceView.setVisibility(View.GONE);
            }
        }
    }

    public BaseTextFragment withStyle(int colorStyle) {
        return this;
    }

    protected abstract int getLayoutId();

}
