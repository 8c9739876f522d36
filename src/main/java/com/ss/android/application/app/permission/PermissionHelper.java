/*
 * Translates the app's small integer permission codes into Android manifest permission names and
 * routes checks and requests through the shared PermissionManager. Every request overload funnels
 * into requestPermissionsWithDialogOption. That method can build a rationale dialog from only the
 * codes not yet granted, then hands the names, callback and dialog to the manager. Checks use the
 * static application field, so it has to be assigned before hasPermissions or a rationale dialog
 * is used. The description table maps codes to string resources that are placed inside the
 * combined rationale text.
 */
package com.ss.android.application.app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.article.whatshot.R;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
  /**
   * Context passed to every permission check. Nothing here assigns it, so it must be set before
   * hasPermissions runs.
   */
  public static Application application;

  /**
   * Keyed by permission code. Only codes 3, 5 and 6 have descriptions, so other codes add no text
   * to a combined rationale.
   */
  public static SparseArray<Integer> permissionDescriptions = new SparseArray<>();

  static {
    // 3: 相机, 5: 存储, 6: 录音
    permissionDescriptions.put(3, R.string.REQUEST_PERMISSION_DESCRIPT_CAMERA);
    permissionDescriptions.put(5, R.string.REQUEST_PERMISSION_DESCRIPT_EXTERNAL_STORAGE);
    permissionDescriptions.put(6, R.string.REQUEST_PERMISSION_DESCRIPT_RECORD_AUDIO);
  }

  /**
   * 检查权限，权限都已授予的时候返回true
   */
  public static boolean hasPermissions(final int... permissions) {
    // A call with nothing to check counts as granted, so an empty call returns true without
    // reaching PermissionManager.
    if (null == permissions || permissions.length == 0) {
      return true;
    }
    String[] permissionNames = PermissionHelper.toPermissionNames(permissions);
    return PermissionManager.getInstance().hasPermissions(application, permissionNames);
  }

  /**
   * 检查并请求权限
   */
  public static void requestPermissions(Activity activity,
          PermissionCallback callback, final int... permissions) {
    // Requests with the rationale enabled but with no button listeners on the dialog.
    requestPermissionsWithDialog(activity, callback, null, null, permissions);
  }

  /**
   * 检查并请求权限
   *
   * @param showDialog 是否显示权限解释对话框
   */
  public static void requestPermissionsWithOptionalDialog(Activity activity,
          PermissionCallback callback, boolean showDialog, final int... permissions) {
    requestPermissionsWithDialogOption(activity, callback, null, null, showDialog, permissions);
  }

  /**
   * 检查并请求权限
   *
   * @param positiveListener  展示权限对话框"确认"选项回调
   * @param negativeListener  展示权限对话框"取消"选项回调
   */
  public static void requestPermissionsWithDialog(Activity activity,
          PermissionCallback callback,
          DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
          final int... permissions) {
    requestPermissionsWithDialogOption(activity, callback, positiveListener, negativeListener, true, permissions);
  }

  /**
   * 检查并请求权限
   *
   * @param positiveListener  展示权限对话框"确认"选项回调
   * @param negativeListener  展示权限对话框"取消"选项回调
   * @param showDialog        是否显示权限解释对话框
   */
  public static void requestPermissionsWithDialogOption(Activity activity,
          PermissionCallback callback,
          DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
          boolean showDialog, final int... permissions) {
    // An empty request reports success at once through onGranted and never reaches
    // PermissionManager. A null callback is simply skipped.
    if (null == permissions || permissions.length == 0) {
      if (callback != null) {
        callback.onGranted();
      }
      return;
    }

    // With showDialog false, or when buildRationaleDialog returns null, the manager receives a
    // null dialog.
    PermissionManager.PermissionDialog dialog =
            showDialog ? buildRationaleDialog(activity, permissions, positiveListener, negativeListener)
                    : null;

    PermissionManager.getInstance().requestPermissions(activity,
            PermissionHelper.toPermissionNames(permissions), callback, dialog);
  }

  /**
   * 创建权限Rationale对话框
   *
   * @param permissions 一个或多个权限
   */
  private static PermissionManager.PermissionDialog buildRationaleDialog(Activity activity,
          final int[] permissions, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
    List<Integer> reqPermissions = new ArrayList<>();
    List<String> reqPermissionDescriptions = new ArrayList<>();
    // 获取尚未授予的权限
    for (int permission : permissions) {
      // Each code is checked on its own. For example, a request of (3, 5) with camera already
      // granted leaves only 5 in the list.
      if (!hasPermissions(permission)) {
        reqPermissions.add(permission);
        if (permissionDescriptions.get(permission) != null) {
          reqPermissionDescriptions.add(activity.getString(permissionDescriptions.get(permission)));
        }
      }
    }

    // When all codes are already granted, no rationale is needed.
    if (reqPermissions.size() == 0) {
      return null;
    }

    PermissionManager.PermissionDialog dialog = null;
    // A single ungranted code picks a dedicated message. Codes 1 and 2 have no case here, so alone
    // they yield no dialog.
    if (reqPermissions.size() == 1) {
      switch (reqPermissions.get(0)) {
        case 3: // 相机
        case 6: // 录音
          // Code 3 or 6 alone: its one description goes into the multi-permission template, so the
          // join has a single element.
          String hint = activity.getString(R.string.permission_multi_tip,
                  TextUtils.join(",", reqPermissionDescriptions));
          dialog = new PermissionManager.PermissionDialog(hint);
          break;
        case 4: // 定位
          dialog = new PermissionManager.PermissionDialog(R.string.permission_location_tip);
          break;
        case 7: // 短信
          dialog = new PermissionManager.PermissionDialog(R.string.permission_sms_tip);
          break;
        case 5: // 存储
          dialog = new PermissionManager.PermissionDialog(R.string.storage_permission_missing);
          break;
      }
    } else {
      // Several ungranted codes with no descriptions, such as (1, 2), fall back to the bare
      // template resource.
      if (reqPermissionDescriptions.isEmpty()) {
        dialog = new PermissionManager.PermissionDialog(R.string.permission_multi_tip);
      } else {
        // Example: with 3 and 6 both ungranted, the two descriptions are joined with 、 inside the
        // template.
        String hint = activity.getString(R.string.permission_multi_tip,
                TextUtils.join("、", reqPermissionDescriptions));
        dialog = new PermissionManager.PermissionDialog(hint);
      }
    }

    // Listeners are attached only when a dialog exists. With a null dialog they are dropped.
    if (dialog != null) {
      dialog.setPositiveClickListener(positiveListener);
      dialog.setNegativeClickListener(negativeListener);
    }
    return dialog;
  }

  /**
   * 获取权限名
   */
  public static String[] toPermissionNames(final int... permissions) {
    // Output order follows the input codes, and one code may expand to several names. For example,
    // (1, 5) gives READ_CONTACTS, GET_ACCOUNTS, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE.
    List<String> list = new ArrayList<>();
    for (int i = 0, length = permissions.length; i < length; i++) {
      // Codes outside 1 to 7 match no case and add no names. A duplicated code adds its names
      // again.
      switch (permissions[i]) {
        case 1: // 联系人
          list.add(Manifest.permission.READ_CONTACTS);
          list.add(Manifest.permission.GET_ACCOUNTS);
          break;
        case 3: // 相机
          list.add(Manifest.permission.CAMERA);
          break;
        case 5: // 存储
          list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
          list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
          break;
        case 4: // 定位
          list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
          list.add(Manifest.permission.ACCESS_FINE_LOCATION);
          list.add(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
          break;
        case 2: // 电话
          list.add(Manifest.permission.READ_PHONE_STATE);
          break;
        case 6: // 录音
          list.add(Manifest.permission.RECORD_AUDIO);
          break;
        case 7: // 短信
          list.add(Manifest.permission.READ_SMS);
      }
    }

    // An empty list yields a zero-length array.
    return list.toArray(new String[0]);
  }
}
