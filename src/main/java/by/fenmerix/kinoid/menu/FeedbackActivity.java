package by.fenmerix.kinoid.menu;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import unnamed.AppState;
import unnamed.FeedbackAdapter;
import unnamed.DialogUtils;
import unnamed.FeedbackDialogClickListener;
import unnamed.FeedbackAddClickListener;
import unnamed.FeedbackItemClickListener;
import unnamed.FeedbackSubmitClickListener;
import unnamed.FeedbackLayoutListener;
import unnamed.BlurUtils;
import unnamed.ConnectivityReceiver;
import unnamed.TextCallback;
import unnamed.CommentPoster;
import unnamed.SystemBarManager;

/**
 * Shows feedback loaded through CommentPoster; results come back through onText.
 */
public class FeedbackActivity extends AppCompatActivity implements TextCallback {

    private ListView listView;
    private ProgressDialog progressDialog;

    private CommentPoster task;

    private FeedbackAdapter adapter;
    /**
     * Static accessors let the listener classes reach private state.
     */
    public static FeedbackAdapter getAdapter(FeedbackActivity context) {
        return context.adapter;
    }

    public static ListView getListView(FeedbackActivity v) {
        return v.listView;
    }

    public static void refreshFeedback(FeedbackActivity feedbackActivity) {
        feedbackActivity.loadFeedback();
    }

    /**
     * With quote set, the message is prefilled as author + quote string + a space. The submit
     * listener always gets the stored name, even when the name field stays visible.
     */
    public static void showFeedbackDialog(FeedbackActivity ctx, boolean quote, String author) {
        Dialog dialog = new Dialog(ctx);
        dialog.setContentView(AppState.nightMode ? R.layout.dialog_feedback_bw : R.layout.dialog_feedback);
        dialog.setTitle(ctx.getString(R.string.feedbackHeader));

        Button button = (Button) dialog.findViewById(R.id.sendFdbck);
        EditText userName = (EditText) dialog.findViewById(R.id.userName);
        EditText msgText = (EditText) dialog.findViewById(R.id.msgText);

        // One drawable, tinted white with SRC_ATOP, is shared by both text fields.
        Drawable drawable = userName.getBackground();
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        String name = KinoidApplication.getUserName();

        // A stored name of four or more characters (enough for the submit check) counts as known,
        // so the field is hidden. getUserName() must not return null here.
        if (name.length() > 3) {
            userName.setVisibility(View.GONE);
        } else {
            userName.setBackground(drawable);
        }
        userName.setBackground(drawable);
        msgText.setBackground(drawable);

        if (quote) {
            msgText.setText(author + ctx.getString(R.string.fdbckQuote) + " ");
        }

        button.setOnClickListener(new FeedbackSubmitClickListener(ctx, msgText, name, userName, dialog));

        dialog.show();
    }

    /**
     * Makes the status and navigation bars translucent and tints them, replacing MainActivity's
     * static SystemBarManager.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyTranslucentWindow(boolean nightMode) {
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        MainActivity.systemBarManager = new SystemBarManager(this);
        MainActivity.systemBarManager.enableStatusBarTint();
        MainActivity.systemBarManager.enableNavigationBarTint();
        MainActivity.systemBarManager.setTintColor(ContextCompat.getColor(this, nightMode ? R.color.system_bar_tint_dark : R.color.system_bar_tint_light));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        listView = (ListView) findViewById(R.id.feedbackList);

        LayoutInflater inflater = getLayoutInflater();
        // Header and footer are added before any adapter is set, which older ListView versions
        // require. The adapter is set later, in onText.
        View footer = inflater.inflate(R.layout.feedback_footer, null, false);
        listView.addHeaderView(inflater.inflate(R.layout.feedback_header, null, false));
        listView.addFooterView(footer);

        // The plain list background is set only when the blur below will not replace it.
        if (!AppState.nightMode) {
            getSupportActionBar().setBackgroundDrawable(AppState.placeholderColor);
            if (!KinoidApplication.isActivated() || !AppState.notificationsEnabled) {
                listView.setBackground(ContextCompat.getDrawable(this, R.drawable.listview_background));
            }
            findViewById(R.id.fdbckButton).setBackground(ContextCompat.getDrawable(this, R.drawable.default_button));
            findViewById(R.id.addFdbck).setBackground(ContextCompat.getDrawable(this, R.drawable.default_button));
            findViewById(R.id.fdbckText).setBackground(ContextCompat.getDrawable(this, R.drawable.feedback_background));
            applyTranslucentWindow(false);
        } else applyTranslucentWindow(true);

        // A zero width means the root view is not laid out yet, so the blur waits for a global
        // layout listener.
        if (KinoidApplication.isActivated() && AppState.notificationsEnabled) {
            View rootView = AppState.rootView;
            if (rootView != null) {
                if (rootView.getWidth() > 0) {
                    listView.setBackground(new BitmapDrawable(getResources(), BlurUtils.blurView(rootView)));
                } else rootView.getViewTreeObserver().addOnGlobalLayoutListener(new FeedbackLayoutListener(this, rootView));
            }
        }

        Button button = (Button) findViewById(R.id.fdbckButton);
        button.setOnClickListener(new FeedbackDialogClickListener(this));

        Button addButton = (Button) findViewById(R.id.addFdbck);
        addButton.setOnClickListener(new FeedbackAddClickListener(this));

        listView.setOnItemClickListener(new FeedbackItemClickListener(this));

        // Offline, only the alert is shown and the list gets no adapter.
        if (ConnectivityReceiver.isConnected()) {
            loadFeedback();
        } else {
            DialogUtils.showAlert(this, "Ошибка", getResources().getString(R.string.connectionError), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The spinner cannot be cancelled and stays until onText dismisses it. Each call replaces the
     * previous dialog and task references.
     */
    private void loadFeedback() {
        progressDialog = new ProgressDialog(FeedbackActivity.this);
        progressDialog.setMessage(getString(R.string.statusFeedbackLoad));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        task = new CommentPoster(this, this);
        task.execute(new String[]{"GET", "0000", "", ""});
    }

    /**
     * text must be non-null. "ADDED", in any case, means a comment was posted, which triggers a
     * reload and so a new spinner. Any other text rebuilds the list from AppState.feedbackComments.
     */
    @Override
    public final void onText(String text) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (text.equalsIgnoreCase("ADDED")) {
            Toast.makeText(this, getString(R.string.statusCommentAdded), Toast.LENGTH_SHORT).show();
            loadFeedback();
        } else {
            adapter = new FeedbackAdapter(this, AppState.feedbackComments);
            listView.setAdapter(adapter);
        }
        // The button is looked up under the list view and shown after every result.
        listView.findViewById(R.id.fdbckButton).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied right after super.onBackPressed and only in
        // activated-with-notifications mode.
        if (KinoidApplication.isActivated() && AppState.notificationsEnabled) {
            overridePendingTransition(R.anim.slide_in_left_entry, R.anim.slide_out_right_exit);
        }
    }
}
