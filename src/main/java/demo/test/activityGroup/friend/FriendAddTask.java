/*
 * Runs one network call off the UI thread and posts its Boolean result to the add-friend handler.
 * Without a nickname it checks that the user exists and sends code 1000. With one it adds the user
 * as a friend of the logged-in user and sends code 1001.
 */
package demo.test.activityGroup.friend;

import android.os.Message;

import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.UserManager;

public class FriendAddTask
  implements Runnable
{
  private int userId = 0;
  private String nickname = null;
  final FriendAddActivity activity;

  public FriendAddTask(FriendAddActivity activity, int userId) {
    this.activity = activity;
    this.userId = userId;
  }

  public FriendAddTask(FriendAddActivity activity, int userId, String nickname) {
    this.activity = activity;
    this.userId = userId;
    this.nickname = nickname;
  }

  public void run()
  {
    Message msg = null;
    // Which constructor was used decides the request, so a lookup task must be built without a
    // nickname.
    if (this.nickname == null)
    {
      boolean exists = ApiClient.fetchUser(this.userId);
      msg = this.activity.handler.obtainMessage(1000, exists);
    }
    else
    {
      boolean result = ApiClient.addFriend(UserManager.getInstance().getUserId(), this.userId, this.nickname);

      msg = this.activity.handler.obtainMessage(1001, result);
    }
    this.activity.handler.sendMessage(msg);
  }
}
