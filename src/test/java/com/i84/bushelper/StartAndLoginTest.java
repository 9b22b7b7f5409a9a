package com.i84.bushelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.i84.bushelper.activity.LoginActivity;
import com.i84.bushelper.activity.PrivacyContentActivity;
import com.i84.bushelper.dialog.PrivacyDialog;
import com.i84.bushelper.helper.ApplicationHelper;
import com.i84.bushelper.view.CustomUrlSpan;
import com.i84.bushelper.view.ProgressWebView;

import org.junit.Test;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void firstLaunchAsksPrivacyConsentAndItsLinksOpenThePolicy() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        PrivacyDialog dialog = shownDialog(PrivacyDialog.class);
        assertNotNull(dialog);
        TextView content = dialog.findViewById(R.id.txv_content1);
        CustomUrlSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), CustomUrlSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        PrivacyContentActivity policy = follow(login, PrivacyContentActivity.class);
        ProgressWebView web = policy.findViewById(R.id.web_content);
        assertEquals(baseUrl + "/h5/rule/", shadowOf(web).getLastLoadedUrl());

        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(ApplicationHelper.isFirstInstall());
        assertFalse(login.isFinishing());
    }
}
