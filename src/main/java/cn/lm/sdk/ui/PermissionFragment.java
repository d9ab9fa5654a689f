package cn.lm.sdk.ui;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 申请运行时权限：已全部授予时直接回调onPermissionGranted，否则申请并按结果回调
 */
public abstract class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1120;
    private PermissionListener permissionListener;

    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public void requestPermissions(String[] permissions, boolean force, PermissionListener listener) {
        for (String permission : permissions) {
            // One missing permission is enough to request the whole array again, including those
            // already granted.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionListener = listener;
                // Calls Fragment.requestPermissions(String[], int), not this overload. The
                // listener is kept for the result.
                requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        // All granted, or an empty array: the listener is called at once, on this call's thread.
        listener.onPermissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and results that arrive with no stored listener.
        if (requestCode != REQUEST_CODE || permissionListener == null) {
            return;
        }
        // A single denial reports denied. An empty grantResults reaches onPermissionGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionListener.onPermissionDenied();
                return;
            }
        }
        permissionListener.onPermissionGranted();
    }
}
