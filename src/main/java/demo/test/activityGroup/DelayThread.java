/*
 * Background thread whose only work is posting message 3 to the owning activity's handler.
 */
package demo.test.activityGroup;

class DelayThread extends Thread{
	final LuncheActivity owner;
	
	DelayThread(LuncheActivity act){
		owner = act;
	}
	
	@Override
	public void run()
	{

		owner.handler.sendEmptyMessage(3);

	}
}
