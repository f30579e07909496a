/*
 * Deletes the given friend ids for the logged-in user off the UI thread, then posts the Boolean
 * outcome as code 1002. The account handler turns that code into a toast.
 */
package demo.test.activityGroup.friend;

import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.UserManager;

import java.util.ArrayList;

public class FriendDeleteTask
  implements Runnable
{
  int userId;
  ArrayList friendIds;
  final FriendAccountActivity activity;

  public FriendDeleteTask(FriendAccountActivity activity, ArrayList friendIds)
  {
    this.activity = activity;
    // The user id is captured when the task is built, not when it runs.
    this.userId = UserManager.getInstance().getUserId();
    this.friendIds = friendIds;
  }

  public void run()
  {
    boolean isOK = ApiClient.deleteFriends(this.userId, this.friendIds);

    activity.handler.obtainMessage(1002, isOK).sendToTarget();
  }
}
