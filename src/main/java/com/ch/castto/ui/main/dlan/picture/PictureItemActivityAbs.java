/*
 * Shows one picture from the shared playlist full-screen, lets a horizontal swipe step to the
 * neighbouring picture, and pushes each shown picture to the selected cast device. initData finds
 * the start index by looking up the repository's current item in the playlist. showImage then
 * loads the image, sets the title and calls playPicture, so every step through the list also
 * casts. The activity is registered on the EventBus from onCreate to onDestroy, and an enabled
 * FlagEvent re-sends the picture at index. Touch state is kept in fields across onTouch calls.
 */
package com.ch.castto.ui.main.dlan.picture;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ch.castto.R;
import com.ch.castto.device.listener.DeviceListener;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.device.model.ResultCallback;
import com.ch.castto.dlan.service.control.DlanManager;
import com.ch.castto.event.FlagEvent;
import com.ch.castto.media.MediaRepository;
import com.ch.castto.media.model.FileItem;
import com.ch.castto.ui.main.dlan.base.AbsDlanBaseActivity;
import com.ch.castto.utils.CastManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureItemActivityAbs extends AbsDlanBaseActivity implements View.OnTouchListener {
    /**
     * Replaced by the repository playlist in initData; index refers to a position in this list.
     */
    private List<FileItem> pictures = new ArrayList<>();
    private ImageView imageView;
    private int index;

    /**
     * Does nothing unless a device is selected and marked selected. Otherwise it builds the URL by
     * appending the picture's path to the local server URL and pushes it, ignoring both callbacks.
     */
    private void playPicture(int index) {
        DeviceItem item = (DeviceItem) DlanManager.getInstance().getSelectedDevice();
        if (item == null || !item.isSelected()) return;
        CastManager.getInstance().getPlaybackState().pushUrl(CastManager.getInstance().getLocalUrl() + pictures.get(index).getPath(), 0, new DeviceListener() {
            @Override
            public void onDeviceAdded(ResultCallback result) {
            }

            @Override
            public void onDeviceRemoved(ResultCallback result) {
            }
        });
    }

    @Override
    public void initData() {
        pictures = MediaRepository.getInstance().getPlaylist();
        // Uses the item set by the grid screen before this one opened, so the first picture shown
        // matches the tapped one.
        index = pictures.indexOf(MediaRepository.getInstance().getCurrentItem());
        showImage(index);
    }

    @Override
    public void initListeners() {
        imageView = findViewById(R.id.imageView);
        imageView.setOnTouchListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only enabled flags trigger a cast, and the cast is always of the current index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagEvent event) {
        boolean flag = event.getEnabled();
        if (flag) {
            playPicture(index);
        }
    }

    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_DRAGGING = 1;
    private static final int TOUCH_MODE_ZOOMING = 2;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float spacing;
    private int touchMode = TOUCH_MODE_NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Masking strips the pointer index bits so that multi-touch actions match the
        // ACTION_POINTER_* constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// down事件
                startPoint.set(event.getX(), event.getY());
                touchMode = TOUCH_MODE_DRAGGING;
                break;
            case MotionEvent.ACTION_POINTER_UP:// 多指中一根手指抬起
                // Lifting one of several fingers cancels dragging, so the final ACTION_UP after a
                // two-finger gesture does not count as a swipe.
                touchMode = TOUCH_MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 开始双指操作
                spacing = calculateSpacing(event);
                // If the fingers are 10 pixels apart or less, the gesture is ignored and the mode
                // stays as it was.
                if (spacing > 10f) {
                    computeMidPoint(midPoint, event);
                    touchMode = TOUCH_MODE_ZOOMING;
                }
                break;

            case MotionEvent.ACTION_UP:// 手指离开
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    // Only the x distance from the down point counts. Down at 300 and up at 450
                    // gives 150, which is over 100, so the previous picture shows. Up at 150 gives
                    // -150, so the next one shows. Any distance within 100 does nothing.
                    if (event.getX() - startPoint.x > 100) {
                        showPreviousImage();
                    } else if (event.getX() - startPoint.x < -100) {
                        showNextImage();
                    }
                }
                break;
            default:
                break;
        }
        // Returns false, so the event is not marked as consumed here.
        return false;
    }

    /**
     * 计算两指的距离
     */
    private float calculateSpacing(MotionEvent event) {
        // Needs two pointers, which ACTION_POINTER_DOWN provides. Example: (0,0) and (30,40) give
        // 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两个手指的中间位置
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Plain average of the first two pointers: (100,200) and (300,400) give (200,300).
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    @Override
    public void handleBack() {
        finish();
    }

    @Override
    public String getTitleText() {
        // Reads the repository's current item, which is not updated by swiping; showImage
        // overwrites the title with the shown picture's name.
        return MediaRepository.getInstance().getCurrentItem().getName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_item;
    }

    private boolean showPreviousImage() {
        // At either end of the list a toast is shown and index stays put; onTouch ignores the
        // return value.
        if (index == 0) {
            Toast.makeText(this, R.string.info_first_image, Toast.LENGTH_SHORT).show();
        } else {
            index--;
            showImage(index);
            return false;
        }
        return true;
    }

    private boolean showNextImage() {
        if (index >= pictures.size() - 1) {
            Toast.makeText(this, R.string.info_last_image, Toast.LENGTH_SHORT).show();
        } else {
            index++;
            showImage(index);
            return false;
        }
        return true;
    }

    private void showImage(int index) {
        // Loads the local path into the view and also casts it, so each swipe sends a new URL to
        // the device.
        Glide.with(this).load(pictures.get(index).getPath()).into(imageView);
        setTitleText(pictures.get(index).getName());
        playPicture(index);
    }
}
