/*
 * Animates a GraphView's values toward target values on its own thread. Each 20 ms frame moves
 * every value with a speed that grows every frame, and the loop ends after a frame in which no
 * value moved. setStart must be called before start; otherwise run finds running false and goes
 * straight to setStop.
 */
package kr.co.talvatix.android.colorcalendar;

class DrawThread extends Thread {
	private GraphView v;
	private boolean running = false;
	private static final int SLEEP_TIME = 20;
	private float[] goal_value;
	private float[] now_value;
	private float accel = 0.1F;
	private float velocity = 1;

	public DrawThread(GraphView v, float[] val, float[] goal_value) {
		this.v = v;
		this.goal_value = goal_value;
		now_value = val;
	}

	public void setStart() {
		running = true;
	}

	boolean calculate() {
		boolean isChange = false;
		boolean continueDraw = true;
		// Speed grows before each move. Going from 0 toward 3, the steps are 1.1 and then 1.2,
		// reaching 2.3. The next step of 1.3 would overshoot, so the value snaps to 3.
		this.velocity += accel;
		for (int i = 0; i < goal_value.length; i++) {
			if (goal_value[i] > now_value[i]) {
				if (now_value[i] + velocity < goal_value[i]) {
					now_value[i] += velocity;
					isChange = true;
				} else {
					now_value[i] = goal_value[i];
				}
			} else if (goal_value[i] < now_value[i]) {
				if (now_value[i] - velocity > goal_value[i]) {
					now_value[i] -= velocity;
					isChange = true;
				} else {
					now_value[i] = goal_value[i];
				}
			} else {
				now_value[i] = goal_value[i];
			}
		}
		// Drawing stops when no value moved.
		if (isChange == false)
			continueDraw = false;
		v.setNowData(now_value);
		return continueDraw;
	}

	@Override
	public void run() {
		while (running) {
			try {
				running = calculate();
				v.postInvalidate();
				Thread.sleep(SLEEP_TIME);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		v.setStop();
	}

	public void changeDraw(float[] val) {
		goal_value = val;
		// The speed is reset so that the new target is approached slowly at first.
		velocity = 1;
	}

}
