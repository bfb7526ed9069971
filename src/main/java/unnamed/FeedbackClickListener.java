/*
 * Click handler for the feedback button. It plays a pulse animation on the tapped view, then opens
 * a two-item choice dialog themed by night mode. FeedbackOptionListener handles the pick.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.support.v7.app.AlertDialog;

import by.fenmerix.kinoid.R;

final class FeedbackClickListener
        implements View.OnClickListener {

    final DetailFragment fragment;

    FeedbackClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Animation pulseAnimation = AnimationUtils.loadAnimation(
                fragment.getActivity(), R.anim.pulse_animation);
        v.startAnimation(pulseAnimation);
        // The order matters: FeedbackOptionListener treats index 0 as the comment dialog and the
        // other index as the report dialog.
        String[] feedbackOptions = new String[]{
            "☰ Оставить отзыв",
            "☰ Рекомендовать пользователям"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(
                fragment.getActivity(),
                AppState.nightMode ?
                        R.style.DialogRedThemeLight : R.style.DialogRedTheme
        );
        builder.setTitle("Выберите желаемое действие");
        builder.setItems(feedbackOptions, new FeedbackOptionListener(this));
        builder.show();
    }
}
