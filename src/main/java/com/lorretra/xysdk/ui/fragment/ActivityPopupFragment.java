package com.lorretra.xysdk.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorretra.xysdk.tools.ResourceUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * A promotion picture: a tap opens its link, and it closes itself after its display time
 * (seconds, 0 = until closed).
 */
public class ActivityPopupFragment extends BaseFragment2 {
    private String imageUrl;
    private String link;
    private int displayTime;
    private ImageView imageView;

    public static ActivityPopupFragment newInstance(String imageUrl, String link, int displayTime) {
        // Values travel in the arguments bundle, so they come back when the fragment is recreated.
        Bundle bundle = new Bundle();
        bundle.putString("image", imageUrl);
        bundle.putString("link", link);
        bundle.putInt("time", displayTime);
        ActivityPopupFragment fragment = new ActivityPopupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String logTag() {
        return ActivityPopupFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_popup");
    }

    @Override
    protected void getParameter(Bundle bundle) {
        imageUrl = bundle.getString("image");
        link = bundle.getString("link");
        // A missing "time" reads as 0, so the popup stays until closed.
        displayTime = bundle.getInt("time");
    }

    @Override
    protected void initView(View view) {
        imageView = view.findViewById(ResourceUtils.getWidgetId(context, "iv_image"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
        view.findViewById(ResourceUtils.getWidgetId(context, "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void initData() {
        // The picture is fetched off the main thread, where Android forbids network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    // A picture that cannot be decoded gives null, which leaves the view empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The view is updated only on the UI thread, via post.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The countdown starts now, not when the picture appears. The 1000L keeps a large display
        // time from overflowing int milliseconds.
        if (displayTime > 0) {
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, displayTime * 1000L);
        }
    }

    private void close() {
        // A timer or tap that fires after the fragment is removed does nothing.
        if (isAdded()) {
            fragmentHost.onFragmentHide(this);
        }
    }
}
