/*
 * Lets the user request a virtual card by entering a name, and shows the card number once one
 * exists. On start, the stored HAS_VIRTUAL_CARD flag decides the layout: "1" hides the name input,
 * label and button and shows the saved login, while any other value shows the input form. The
 * button checks the network and a non-empty name, sends the name to the server and parses the XML
 * reply into a VirtualCardEntity. When the reply's state is true, it saves login, password and the
 * flag to UserConfig, so the next launch takes the first branch.
 */
package com.albevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevan.apimanager.AlbeVanApiManager;
import com.albevan.apimanager.IAlbeVanRespones;
import com.albevan.apimanager.VirtualCardEntity;
import com.albevan.config.UserConfig;
import com.albevan.config.UserConfigEnum;
import com.albevan.xml.XmlManager;
import com.dallenor.droidpdd2012.R;

/**
 * Класс для работы с виртуальной картой
 */
public class GetCard extends Activity {
	/**
	 * Текст виртуальной карты.
	 */
	TextView cardNumber;
	/**
	 * Поле ввода фамилии и имени
	 */
	EditText userName;
	/**
	 * Анимация загрузки
	 */
	ProgressBar progressBar;
	/**
	 * Контейнер для сохранения номера карты.
	 */
	RelativeLayout cardContainer;
	/**
	 * Текст заголовка.
	 */
	TextView textLabelName;
	/**
	 * Текст ссылки.
	 */
	TextView link2;

	/**
	 * Стандартный андроидовский метод.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_card);
		
		
		textLabelName = (TextView) findViewById(R.id.textTabName);
		userName = (EditText) findViewById(R.id.editUserName);
		// Declared final so the anonymous click listener below can hide the button after a reply
		// arrives.
		final RelativeLayout 	getCardButton = (RelativeLayout) findViewById(R.id.buttonGetCard);
		getCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads progressBar, cardContainer and cardNumber, which are assigned
				// further down in onCreate; this works because clicks are handled only after
				// onCreate has returned.
				if (UserConfig.getInstance().isNetworkAvailable()) {
					progressBar.setVisibility(ProgressBar.VISIBLE);
					String userNameText = userName.getText().toString();
					// An empty name sends no request: the bar is hidden again and NoTextAlert is
					// shown. A name made only of spaces is not empty and is sent as is.
					if (!userNameText.isEmpty()) {
						AlbeVanApiManager.getInstance().GetNewCard(userNameText, new IAlbeVanRespones() {

							@Override
							public void OnResponseResive(String responeMessage) {

									if (responeMessage != null) {
										cardContainer
												.setVisibility(RelativeLayout.VISIBLE);
										VirtualCardEntity virtualCardEntity = XmlManager
												.ParseToCard(responeMessage);

										// When state is false nothing is saved, yet the form is
										// still hidden and the returned login is shown below; the
										// next launch shows the form again because the flag stays
										// unset.
										if (virtualCardEntity.getState()) {
											UserConfig
													.getInstance()
													.SetParameter(
															UserConfigEnum.VIRTUAL_LOGIN,
															virtualCardEntity
																	.getLogin());
											UserConfig
													.getInstance()
													.SetParameter(
															UserConfigEnum.VIRTUAL_PASSWORD,
															virtualCardEntity
																	.getPassword());
											UserConfig
													.getInstance()
													.SetParameter(
															UserConfigEnum.HAS_VIRTUAL_CARD,
															"1");
										}

										getCardButton
												.setVisibility(RelativeLayout.GONE);
										userName.setVisibility(EditText.GONE);
										textLabelName
												.setVisibility(TextView.GONE);
										cardNumber.setText(virtualCardEntity
												.getLogin());
										progressBar
												.setVisibility(ProgressBar.INVISIBLE);
									}

								}
						});
					}else {
						progressBar.setVisibility(ProgressBar.INVISIBLE);
						NoTextAlert();
					}
				} else {
					ShowAlert();
				}
			}
		});

		

		cardNumber = (TextView) findViewById(R.id.cardNumber);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		cardContainer = (RelativeLayout) findViewById(R.id.cardContainer);
		cardContainer.setVisibility(RelativeLayout.GONE);

		// The flag is compared as a string, and with no stored value the default "0" selects the
		// form branch. The login default "123456" appears only if the flag is "1" but no login was
		// saved.
		if (UserConfig.getInstance()
				.GetParameter(UserConfigEnum.HAS_VIRTUAL_CARD, "0").equals("1")) {
			cardContainer.setVisibility(RelativeLayout.VISIBLE);
			String virtualLogin = UserConfig.getInstance().GetParameter(
					UserConfigEnum.VIRTUAL_LOGIN, "123456");
			cardNumber.setText(virtualLogin);
			getCardButton.setVisibility(RelativeLayout.GONE);
			userName.setVisibility(EditText.GONE);
			textLabelName.setVisibility(TextView.GONE);

		} else {
			getCardButton.setVisibility(RelativeLayout.VISIBLE);
			userName.setVisibility(EditText.VISIBLE);
			textLabelName.setVisibility(TextView.VISIBLE);
		}
		
		// This link opens the same chooser as any other address through OpenUrl.
		link2 = (TextView) findViewById(R.id.linkAbout2);
		link2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenUrl("http://www.roadclub.example");

			}
		});
	}

	/**
	 * Wraps an ACTION_VIEW intent in a chooser so the user picks which app opens the address.
	 */
	public void OpenUrl(String url) {

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(Intent.createChooser(i, "Выберите браузер"));

	}
	/**
	 * Shows a modal warning about the empty name field; its Ok button only dismisses it.
	 */
	public void NoTextAlert() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("ПОЛЕ НЕ ЗАПОЛНЕНО.");
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.show();

	}
	/**
	 * Shows a modal notice that there is no internet connection; no request is sent, and the form
	 * stays as it was.
	 */
	public void ShowAlert() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("ОТСУТСТВУЕТ ИНТЕРНЕТ СОЕДИНЕНИЕ.");
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.show();

	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
