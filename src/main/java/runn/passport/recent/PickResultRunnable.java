/*
 * Runs on the UI thread and passes the task's chosen uri to processPhoto.
 */
package runn.passport.recent;

class PickResultRunnable implements Runnable {

    final PickImageTask task;

    PickResultRunnable(PickImageTask task) {
      this.task = task;
    }

    @Override
    public void run() {
      task.activity.processPhoto(task.pickedUri);
    }
  }
