/*
 * Runs a multiple-choice quiz inside a details page, one question at a time, and remembers the
 * chosen answer for each question. On the last question it sends all answers to the backend and
 * opens the result screen. getPageView builds the page and picks the test for its position.
 * updateUI redraws the current question from currentQuestionIndex and mapResponses, then calls
 * updateButtonState, which uses the same two values to set the buttons' visibility, label, click
 * action and enabled state. Answers are sent as the JSON array built by getJsonFromMap, through
 * the anonymous or the registered-user request depending on whether a login is stored.
 */
package com.ldf.be.view.ui.fragment.details;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.BackendListener;
import com.ldf.be.view.backend.model.tests.Question;
import com.ldf.be.view.backend.model.tests.QuestionResponse;
import com.ldf.be.view.backend.model.tests.TestsAnswerResponse;
import com.ldf.be.view.backend.model.tests.TestsResourceItem;
import com.ldf.be.view.database.DatabaseDAO;
import com.ldf.be.view.ui.dialog.NotificationDialog;
import com.ldf.be.view.ui.widget.FocusDisabledScrollView;
import com.ldf.be.view.utils.AuthProvider;
import com.ldf.be.view.utils.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestQuestionFragment extends AbstractDetailsFragment<TestsResourceItem> {

	public static final String CURRENT_QUESTION = "current_question";
	private TextView questionNumberTextView;
	private TextView questionTextView;
	private ImageView imageView;
	private RadioGroup groupResponses;
	private Button buttonPrevious;
	private Button buttonNext;
	
	private TestsResourceItem test;
	private int currentQuestionIndex;
	/**
	 * Maps question id to chosen response id. Choosing again for a question replaces the value but
	 * keeps that question's original position in the insertion order, and that order is the order
	 * of the submitted JSON array. Entries are only added or replaced, never removed, so going
	 * back to a question restores its choice.
	 */
	private Map<String, String> mapResponses = new LinkedHashMap<String, String>();
	/**
	 * Key names used in each object of the submitted JSON array, paired with RESPONSE_ID below.
	 */
	public static final String QUESTION_ID = "question_id";
	public static final String RESPONSE_ID = "response_id";
    private ImageView arrowPrevious;
	@Override
	protected void onPageChanged(int position) {

	}

	@Override
	protected View getPageView(int position, DetailScrollListener detailScrollListener) {

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View layout = layoutInflater.inflate(R.layout.test_question_screen, null);
		TextView testTitle = (TextView) layout.findViewById(R.id.test_title);
		questionTextView = (TextView) layout.findViewById(R.id.question_text);
		questionNumberTextView = (TextView) layout.findViewById(R.id.question_number);
		imageView = (ImageView) layout.findViewById(R.id.question_icon);
		groupResponses = (RadioGroup) layout.findViewById(R.id.test_answers_list);
		buttonPrevious = (Button) layout.findViewById(R.id.test_btn_previous_question);
		buttonNext = (Button) layout.findViewById(R.id.test_btn_next_question);
        arrowPrevious = (ImageView) layout.findViewById(R.id.left_arrow);
		FocusDisabledScrollView focusDisabledScrollView = (FocusDisabledScrollView) layout.findViewById(R.id.main_scrollview);
		focusDisabledScrollView.setDetailScrollListener(detailScrollListener);
		// The view and test fields are reassigned on every call, so updateUI and the button
		// listeners work on the page built last.
		test = detailsList.get(position);

		testTitle.setText(test.getTitle().toUpperCase());
		buttonNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops at the last index; with 5 questions the index goes no higher than 4.
				if (currentQuestionIndex < test.getNumberOfQuestions() - 1) {
					currentQuestionIndex++;
					updateUI();
				}
			}
		});
		// updateUI ends in updateButtonState, which installs its own listener on buttonNext and
		// replaces the one set just above.
		updateUI();
		buttonPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (currentQuestionIndex > 0) {
					currentQuestionIndex--;
					updateUI();
				}
			}
		});
		return layout;
	}
	
	private void updateUI() {
		final Question question = test.getQuestions().get(currentQuestionIndex);
		questionTextView.setText(question.getText());
		questionNumberTextView.setText(getString(R.string.test_question_number, currentQuestionIndex+1, test.getNumberOfQuestions()));
		// Only unchecked events fire here, and the listeners ignore those, so no saved answer is
		// lost while the old buttons are dropped.
		groupResponses.clearCheck();
		groupResponses.removeAllViews();
		for (int i = 0; i < question.getResponses().size(); i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.test_question_response_item, groupResponses, false);
			rb.setText(question.getResponses().get(i).getText());
			// The id equals the response's list index; the check listener uses buttonView.getId()
			// to look up the response, so the two must match.
			rb.setId(i);
			// Restores the saved choice. It is set before the listener is attached, so restoring
			// does not write to mapResponses again.
			if (mapResponses.containsKey(test.getQuestions().get(currentQuestionIndex).getId())
					&& mapResponses.get(test.getQuestions().get(currentQuestionIndex).getId()).equals(test.getQuestions().get(currentQuestionIndex).getResponses().get(i).getId())) {
				rb.setChecked(true);
			}
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Reads currentQuestionIndex at click time, which is the question whose
						// buttons are currently shown.
						mapResponses.put(test.getQuestions().get(currentQuestionIndex).getId(), test.getQuestions().get(currentQuestionIndex).getResponses().get(buttonView.getId()).getId());
						updateButtonState();
					}
				}
			});
			groupResponses.addView(rb, i);
		}
		AQuery aq = new AQuery(getActivity());
		// Falls back to the test's own image when the question has no photo URL.
		String imageUrl = test.getImage();
		if (question.getLinks() != null && question.getLinks().getPhoto() != null && question.getLinks().getPhoto().getPhotoUrl() != null) {
			imageUrl = question.getLinks().getPhoto().getPhotoUrl();
		}
		aq.id(imageView).image(imageUrl);
		updateButtonState();
	}
	
	private void updateButtonState() {
		if (currentQuestionIndex == 0) {
			buttonPrevious.setVisibility(View.GONE);
            arrowPrevious.setVisibility(View.GONE);
		} else {
			buttonPrevious.setVisibility(View.VISIBLE);
            arrowPrevious.setVisibility(View.VISIBLE);
		}
		// On the last question the button becomes the submit action and gets a new listener; on
		// earlier questions it advances.
		if (currentQuestionIndex == test.getNumberOfQuestions() - 1) {
			buttonNext.setText(R.string.test_btn_result);
			buttonNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final NotificationDialog progressDialog = new NotificationDialog(getActivity(), getString(R.string.loading), R.drawable.progress);
					progressDialog.show();
					String url = getString(R.string.tests_result_url);
					String deviceId = DeviceInfoUtils.getDeviceId(getActivity());
					if (deviceId == null) {
						// Math.random() lies in [0, 1), so this yields "0" or "1".
						deviceId = String.valueOf(Math.round(Math.random()));
					}
					// Fills the resource template with the test href first and the device id
					// second, in that order.
					url = String.format(url, test.getHref(), deviceId);
					// A missing login selects the anonymous request; otherwise the registered-user
					// variant is used. Both success paths record the test as done and open the
					// result screen.
					if (AuthProvider.getLogin(getActivity()) == null) {
						new BackendFacade(getActivity()).getTestResult(url, getJsonFromMap(mapResponses), new BackendListener<TestsAnswerResponse>() {
							
							@Override
							public void onSuccess(TestsAnswerResponse data) {
								progressDialog.dismiss();
								// The quiz may have been left while the result was pending.
								if (getActivity() == null) {
									return;
								}
								// The test is marked as done only after a successful result.
								DatabaseDAO.getInstance().addReadyTest(test.getId());
								// The answer screen takes a list, so the single response is
								// wrapped.
								ArrayList<TestsAnswerResponse> list = new ArrayList<TestsAnswerResponse>();
								list.add(data);								
								showFragment(DetailsFragmentsFactory.getTestAnswerFragment(list, test.getTitle(), test.getImage(), test.getWebUrl()));
							}
							
							@Override
							public void onFailure(Exception e) {
								progressDialog.dismiss();
								if (getActivity() != null) {
									showNetworkErrorDialog(getActivity());
								}
							}
						});
					} else {
						new BackendFacade(getActivity()).getTestResultForRegisteredUser(url, getJsonFromMap(mapResponses), new BackendListener<TestsAnswerResponse>() {
							
							@Override
							public void onSuccess(TestsAnswerResponse data) {
								progressDialog.dismiss();
								// The quiz may have been left while the result was pending.
								if (getActivity() == null) {
									return;
								}
								DatabaseDAO.getInstance().addReadyTest(test.getId());
								ArrayList<TestsAnswerResponse> list = new ArrayList<TestsAnswerResponse>();
								list.add(data);
								showFragment(DetailsFragmentsFactory.getTestAnswerFragment(list, test.getTitle(), test.getImage(), test.getWebUrl()));
							}
							
							@Override
							public void onFailure(Exception e) {
								progressDialog.dismiss();
								if (getActivity() != null) {
									showNetworkErrorDialog(getActivity());
								}
							}
						});
					}
				}
			});
		} else {
			buttonNext.setText(getString(R.string.test_btn_next));
			buttonNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (currentQuestionIndex < test.getNumberOfQuestions() - 1) {
						currentQuestionIndex++;
						updateUI();
					}
				}
			});
		}
		// Next or Result is enabled only once the current question has an answer. On a new
		// question it starts disabled until a radio button is checked, because the check listener
		// calls this method again.
		if (mapResponses.containsKey(test.getQuestions().get(currentQuestionIndex).getId())) {
			buttonNext.setEnabled(true);
		} else {
			buttonNext.setEnabled(false);
		}
	}

	/**
	 * Builds one object per map entry in map order, e.g. {q1→r3, q2→r1} gives
	 * [{"question_id":"q1","response_id":"r3"},{"question_id":"q2","response_id":"r1"}].
	 */
	private String getJsonFromMap(Map<String, String> mapResponses) {
		JSONArray jsonArray = new JSONArray();
		for (String key : mapResponses.keySet()) {
			JSONObject jsonObject  = new JSONObject();
			try {
				jsonObject.put(QUESTION_ID, key);
				jsonObject.put(RESPONSE_ID, mapResponses.get(key));
			} catch (JSONException e) {}
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}
	
	@Override
	protected void initializeBaseViews(View rootView) {
		// The quiz page has no details footer.
		View footer = rootView.findViewById(R.id.detail_footer);
		footer.setVisibility(View.GONE);
	}

	@Override
	protected int getAdArrayId() {
		return 0;
	}

	@Override
	protected void requestFeed(String feedUrl) {
	}

	@Override
	protected String getFragmentTitle() {
		return "";
	}

	@Override
	protected String getStatisticStringTagBegin() {
		return null;
	}

	@Override
	protected String getCurrentArticleTitle() {
		return null;
	}

	@Override
	protected String getStatisticLevel2() {
		return null;
	}

}
