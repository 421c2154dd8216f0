// Stand-in for the Play Core tasks library (not available here): called when a task completes.
package com.google.android.play.core.tasks;

@FunctionalInterface
public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
