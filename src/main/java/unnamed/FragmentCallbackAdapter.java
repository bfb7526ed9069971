/*
 * A LoadCallback bound to one DetailFragment, adding no behaviour of its own.
 */
package unnamed;

final class FragmentCallbackAdapter extends LoadCallback {
   final DetailFragment fragment;

   FragmentCallbackAdapter(DetailFragment fragment) {
      this.fragment = fragment;
   }
}
