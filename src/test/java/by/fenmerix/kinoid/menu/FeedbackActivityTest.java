/*
 * Exercises the feedback screen against the local server's feedback endpoint: loading the list
 * offline and online, posting through the compose dialog, quoting a message by tapping its row,
 * and the input checks. open() builds the activity and settles the looper 20 times so the load
 * task has delivered before anything is asserted. send() fills the latest dialog's name and text
 * fields and clicks send, returning that dialog so callers can check whether it stayed open. Posts
 * stay on the server for the whole run, so listed scans the adapter rather than fixed positions.
 */
package by.fenmerix.kinoid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.TestData;
import unnamed.Comment;
import unnamed.CommentPoster;
import unnamed.PrefStore;

/**
 * Feedback screen (W10, W11) against the replacement server's workFeedback.php (id N0000).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static FeedbackActivity open() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Twenty settle steps give the load task time to answer and fill the adapter.
        TestData.settle(20);
        return activity;
    }

    // The server keeps every post of the run, newest first.
    private static boolean listed(FeedbackActivity activity, String user, String text) {
        boolean found = false;
        for (int i = 0; i < FeedbackActivity.getAdapter(activity).getCount(); i++) {
            Comment c = FeedbackActivity.getAdapter(activity).getFeedback(i);
            // Every entry is checked and matches are OR-ed, so the result does not depend on where
            // a post appears.
            found |= c.user.equals(user) && c.message.equals(text);
        }
        return found;
    }

    private static ListView list(FeedbackActivity activity) {
        return activity.findViewById(R.id.feedbackList);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Dialog send(String name, String text) {
        // Uses the latest dialog, so the compose dialog must be the one most recently shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userName)).setText(name);
        ((EditText) dialog.findViewById(R.id.msgText)).setText(text);
        dialog.findViewById(R.id.sendFdbck).performClick();
        return dialog;
    }

    @Test
    public void offlineShowsTheConnectionError() {
        TestData.offline();
        FeedbackActivity activity = open();
        assertEquals(activity.getString(R.string.connectionError), message(ShadowDialog.getLatestDialog()));
        // A failed load leaves no adapter at all rather than an empty one.
        assertEquals(null, FeedbackActivity.getAdapter(activity));
    }

    @Test
    public void listPostAndQuote() {
        TestData.online();
        FeedbackActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fdbckButton).getVisibility());
        assertTrue(listed(activity, "Dmitry", "Спасибо за приложение! Добавьте, пожалуйста, ночную тему."));

        activity.findViewById(R.id.fdbckButton).performClick();
        Dialog dialog = send("Тестер", "Всё работает, спасибо большое");
        assertEquals(activity.getString(R.string.thanks_message), ShadowToast.getTextOfLatestToast());
        // The thanks toast and the closed dialog come right after the click; the
        // statusCommentAdded toast comes only after settling, when the post's task has finished.
        assertTrue(!dialog.isShowing());
        TestData.settle(20);
        assertEquals(activity.getString(R.string.statusCommentAdded), ShadowToast.getTextOfLatestToast());
        assertTrue(listed(activity, "Тестер", "Всё работает, спасибо большое"));

        // The rows sit below the list header: row 1 is the first message.
        list(activity).performItemClick(null, 1, 1);
        EditText quoted = ShadowDialog.getLatestDialog().findViewById(R.id.msgText);
        // Quoting fills the text field with the first message's user followed by a comma and a
        // space.
        assertEquals(FeedbackActivity.getAdapter(activity).getFeedback(0).user + ", ", quoted.getText().toString());
        // a server that can't be reached is reported, not listed as no feedback
        assertTrue(TestData.failedRequest(() -> new CommentPoster(activity, activity).execute(new String[]{"GET", "0000", "", ""})).contains("refused"));
    }

    @Test
    public void postNeedsTenCharactersFourForTheNameNoBadWordsAndTheNetwork() {
        TestData.online();
        FeedbackActivity activity = open();
        String tooShort = activity.getString(R.string.text_is_too_short);
        activity.findViewById(R.id.fdbckButton).performClick();
        // Seven characters fall short of the ten-character minimum.
        send("Тестер", "Коротко");
        assertEquals(tooShort, ShadowToast.getTextOfLatestToast());
        // A three-character name falls short of the four-character minimum, and the same too-short
        // toast is shown.
        send("Тес", "Достаточно длинный текст");
        assertEquals(tooShort, ShadowToast.getTextOfLatestToast());
        // Name and text are long enough but the text holds a blocked word: the dialog stays open
        // and the same toast appears.
        assertTrue(send("Тестер", "Достаточно длинный текст, пизд").isShowing());
        assertEquals(tooShort, ShadowToast.getTextOfLatestToast());
        // Exactly three toasts, one for each refused post, with no thanks toast among them.
        assertEquals(3, ShadowToast.shownToastCount());

        // A stored name of three characters leaves the field to fill; one of four is used and its
        // field hidden.
        PrefStore.putString("pref_me", "Ann");
        activity.findViewById(R.id.fdbckButton).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.userName).getVisibility());
        PrefStore.putString("pref_me", "Анна");
        activity.findViewById(R.id.fdbckButton).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.userName).getVisibility());
        TestData.offline();
        send("", "Достаточно длинный текст");
        // Offline, a valid post ends in the no_internet dialog instead of a thanks toast.
        assertEquals(activity.getString(R.string.no_internet), message(ShadowDialog.getLatestDialog()));
        TestData.online();
        // The compose button is pressed again because the offline message is now the latest
        // dialog, which send would otherwise fill.
        activity.findViewById(R.id.fdbckButton).performClick();
        send("", "Достаточно длинный текст");
        assertEquals(activity.getString(R.string.thanks_message), ShadowToast.getTextOfLatestToast());
    }
}
