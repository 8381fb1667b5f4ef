/*
 * Shows the first tutorial image, and the OK button moves it on: the first press switches to the
 * second image and the next press closes the activity.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 튜토리얼용 클래스, 확인 버튼을 누르면 다음 이미지를 보여주고 마지막 이미지에서 누르면 종료한다.
 */
public class TutorialActivity extends Activity {

	ImageView okButton;
	ImageView tutorialImage;
	RelativeLayout relative;
	/**
	 * 0 while the first image is shown, 1 once the second image is shown.
	 */
	int state;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		state = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity); // XML 레이아웃에 맞춰서생성
		
		okButton = (ImageView) findViewById(R.id.okButton);
		tutorialImage = (ImageView) findViewById(R.id.tutorial);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(state == 1) {
					finish();
				}
				else {
					tutorialImage.setImageResource(R.drawable.tutorial_02);
					state = 1;
				}
			}
		});
	}
}
