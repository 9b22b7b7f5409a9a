/*
 * Walks the login flow in Robolectric and prints the visible text of each screen and dialog
 * reached. The sign-in steps run only when a phone property is given. AppTestBase supplies the
 * back end and the launch, follow and waitFor steps.
 */
package com.i84.bushelper;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.i84.bushelper.activity.LoginActivity;
import com.i84.bushelper.activity.OperationPlanActivity;
import com.i84.bushelper.dialog.PrivacyDialog;
import com.i84.bushelper.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see the README), not a test: starts the app in Robolectric, its host here,
 * against the back-end replacement on a free loopback port, and prints what the screen shows.
 * With -Dphone and -Dpassword it then signs in as the user would and prints today's plans.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Back end at " + baseUrl);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        print("Login screen", login.getWindow().getDecorView());
        // Dialogs sit in their own windows, outside the activity's decor view, so each shown
        // dialog is printed separately.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            print("Dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
        }
        String phone = System.getProperty("phone");
        if (phone == null) {
            return;
        }
        PrivacyDialog privacy = shownDialog(PrivacyDialog.class);
        // shownDialog returns null when no privacy dialog is up, and the tap is skipped then.
        if (privacy != null) {
            privacy.findViewById(R.id.btn_agree).performClick();
        }
        ((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
        Thread.sleep(510);
        login.findViewById(R.id.tv_login).performClick();
        // Robolectric shows no permission prompt, so the grant is delivered straight to the
        // activity with request code 106 and one granted result.
        login.onRequestPermissionsResult(106, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        // follow waits for the Intent the login screen starts and launches that screen from it,
        // since Robolectric does not start it by itself.
        OperationPlanActivity plans = follow(login, OperationPlanActivity.class);
        ListView list = ((PullToRefreshListView) plans.findViewById(R.id.list_view)).getRefreshableView();
        // Either a plan row or the no-plan view ends the wait; after 10 seconds waitFor fails the
        // run.
        waitFor(() -> list.getAdapter().getCount() > 0 || plans.findViewById(R.id.rl_no_plan).isShown());
        print("Today's plans", plans.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("==== " + title + " ====");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown is false for a hidden view or one under a hidden parent, so whole hidden
        // subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text shows the hint in brackets; a view with neither text nor hint prints
            // nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
