// Stand-in for an internal type of the support library (the drawer toggle arrow drawable), used
// by ProgressDrawable (which nothing creates); it draws nothing.
package unnamed;

public interface ProgressListener {

    void setProgress(float progress);
}
