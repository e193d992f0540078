/*
 * Wraps a set of web-service calls for a course's final test: fetching its status, generating the
 * paper, loading questions and answered questions, updating an answer, checking whether the
 * attempt is over, submitting, and reading summary and detailed results. Each method builds a URL
 * from string resources plus an action path, passes the caller's params to CommonFunctions, and
 * copies named JSON fields into an entity. The first two methods swallow every exception and
 * return null. The rest log and rethrow, and when no JSON comes back they return an empty list, an
 * empty entity or "".
 */
package com.example.quexst.glms;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFinalTest {

	/**
	 * Fetches the final-test status. The try block catches any exception, including one for a
	 * missing JSON key, prints it and returns null, so callers get null both on failure and when
	 * no JSON object comes back.
	 */
	public static CourseFinalTestEntity CourseFinalTestStatus(Context context,
			String[] params) throws Exception {
		JSONObject jsonobj = null;
		CourseFinalTestEntity mCourseFinalTestEntity = new CourseFinalTestEntity();
		try {

			// This call and GenerateFinalTestPaper use user_controller, while every later call
			// uses final_test_controller.
			String serviceURL = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/Course/GetFinalTestStatus";

			jsonobj = CommonFunctions.GetJSONResult(serviceURL, params);

			if (jsonobj != null) {

				// The org.json getString throws when a key is absent, so all ten keys must be
				// present or the whole result becomes null; note that "objStatus" is stored as the
				// test message.
				mCourseFinalTestEntity.setShowFinalTestButton(jsonobj.getString("ShowFinalTestButton"));
				mCourseFinalTestEntity.setIsSaveFinalTestHistory(jsonobj.getString("IsSaveFinalTestHistory"));
				mCourseFinalTestEntity.setTestDuration(jsonobj.getString("TestDuration"));
				mCourseFinalTestEntity.setTestResultId(jsonobj.getString("test_result_id"));
				mCourseFinalTestEntity.setTestMessage(jsonobj.getString("objStatus"));
				mCourseFinalTestEntity.setTestScore(jsonobj.getString("test_score"));
				mCourseFinalTestEntity.setButtonText(jsonobj.getString("buttonText"));
				mCourseFinalTestEntity.setRemainingTime(jsonobj.getString("remainingTime"));
				mCourseFinalTestEntity.setAttemptedQuestionCount(jsonobj.getString("AttemptedQuestionCount"));
				mCourseFinalTestEntity.setIsTestStateInValid(jsonobj.getString("IsTestStateInValid"));
				

				return mCourseFinalTestEntity;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Create student final test paper.
	 */
	public static StatusEntity GenerateFinalTestPaper(Context context,
			String[] params) throws Exception {
		JSONObject jsonobj = null;
		StatusEntity mStatusEntity = new StatusEntity();
		try {

			String serviceURL = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/Course/GenerateFinalTestPaper";

			jsonobj = CommonFunctions.GetJSONResult(serviceURL, params);

			if (jsonobj != null) {

				  // The org.json getBoolean accepts a JSON boolean or the strings "true"/"false"
				  // and throws otherwise, which here ends in a null return.
				  mStatusEntity.setActualMessage(jsonobj.getString("ActualMessage"));
				  mStatusEntity.setFlag(jsonobj.getBoolean("flag"));
				  mStatusEntity.setResult(jsonobj.getString("Result"));

				return mStatusEntity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
/**
 * Gets all the question(s)/Answers with selected answer.
 */
@SuppressWarnings("static-access")
public static List<TestEntity> GetFinalTestQuestionAnswers(
		  Context context, String[] params) throws Exception {
		  JSONArray jsonarray = null;
		  JSONObject jsonobj = null;
		  // The list starts empty, so a null array from the service yields an empty list rather
		  // than null.
		  List<TestEntity> ResultList = new ArrayList<TestEntity>();
		  try {
				  String serviceURL = context.getString(R.string.api_path)
				    + context.getString(R.string.final_test_controller)
				    + "/GetQuestionDetails";

				  // GetJSONResults returns an array; each element describes one question row.
				  jsonarray = CommonFunctions.GetJSONResults(serviceURL, params);
				  if (jsonarray != null) {
							  // Each element becomes one TestEntity, added in array order; if any
							  // element lacks a key the exception is rethrown and the caller gets
							  // no partial list.
							  for (int i = 0; i < jsonarray.length(); i++) {
										TestEntity mTestEntity = new TestEntity();
										  jsonobj = jsonarray.getJSONObject(i);
										  mTestEntity.setId(jsonobj.getString("Testdetailid"));
										  mTestEntity.setQuestionId(jsonobj.getString("QuestionId"));
										  mTestEntity.setQuestionSrNo(jsonobj.getString("QuestionSrNo"));
										  mTestEntity.setQuestion(jsonobj.getString("Question"));
										  mTestEntity.setQuestionWeightage(jsonobj.getString("QuestionWeightage"));
										  mTestEntity.setImageFileName(jsonobj.getString("ImageFileName"));
										  mTestEntity.setAnswerId(jsonobj.getString("AnswerId"));
										  mTestEntity.setAnswer(jsonobj.getString("Answer"));
										  mTestEntity.setAnswerValue(jsonobj.getString("AnswerValue"));
										  mTestEntity.setTotalMarks(jsonobj.getString("TotalMarks"));
										  ResultList.add(mTestEntity);
							  }
				  }
		  } catch (Exception e) {
		  // Unlike the first two methods, failures are logged under a tag and then rethrown to the
		  // caller.
		  e.printStackTrace();
		  Log.d("GetQuestionAnswer", String.valueOf(e.getMessage()));
		  throw e;
		  }

		  return ResultList;
}

/**
 * @return List of answered questions
 */
@SuppressWarnings("static-access")
public static List<TestEntity> GetFinalTestAnsweredQuestions(
		  Context context, String[] params) throws Exception {
		  JSONArray jsonarray = null;
		  JSONObject jsonobj = null;
		  List<TestEntity> ResultList = new ArrayList<TestEntity>();
		  try {
				  String serviceURL = context.getString(R.string.api_path)
				    + context.getString(R.string.final_test_controller)
				    + "/GetFinalTestAnsweredQuestions";

				  jsonarray = CommonFunctions.GetJSONResults(serviceURL, params);
				  if (jsonarray != null) {
							  for (int i = 0; i < jsonarray.length(); i++) {
										TestEntity mTestEntity = new TestEntity();
										  jsonobj = jsonarray.getJSONObject(i);
										  // Only the question id, serial number and chosen answer
										  // id are set; all other TestEntity fields keep their
										  // defaults.
										  mTestEntity.setQuestionId(jsonobj.getString("QuestionId"));
										  mTestEntity.setQuestionSrNo(jsonobj.getString("QuestionSrNo"));
										  mTestEntity.setAnswerId(jsonobj.getString("AnswerId"));
										  ResultList.add(mTestEntity);
							  }
				  }
		  } catch (Exception e) {
		  e.printStackTrace();
		  Log.d("GetQuestionAnswer", String.valueOf(e.getMessage()));
		  throw e;
		  }

		  return ResultList;
}
 
/**
 * Updates the selected answer.
 * @return Result value of the service response
 */
public static String FinalTestUpdateAnswer(Context context,
		  String[] params) throws Exception {
		  JSONObject jsonobj = null;
		  StatusEntity mStatusEntity = new StatusEntity();
		  // Returned as is when the service yields no JSON object.
		  String response = "";
		  try {
				  // No action suffix is appended, so the request goes to the controller path
				  // itself.
				  String serviceURL = context.getString(R.string.api_path)
				    + context.getString(R.string.final_test_controller);

				  jsonobj = CommonFunctions.GetJSONResult(serviceURL, params);
				  if (jsonobj != null) {
							  mStatusEntity.setActualMessage(jsonobj.getString("ActualMessage"));
							  mStatusEntity.setFlag(jsonobj.getBoolean("flag"));
							  mStatusEntity.setResult(jsonobj.getString("Result"));
							  // Only the Result string leaves this method; ActualMessage and flag
							  // must still be present, since a missing key throws.
							  response = mStatusEntity.getResult();
				  }
		  } catch (Exception e) {
		  e.printStackTrace();
		  Log.d("UpdateAnswer", String.valueOf(e.getMessage()));
		  throw e;
		  }

		  return response;
}
 
/**
 * @return Status entity whose flag tells whether the attempt is over.
 */
public static StatusEntity IsAttemptOver(Context context,
		  String[] params) throws Exception {
		  JSONObject jsonobj = null;
		  StatusEntity mStatusEntity = new StatusEntity();
		  try {
				  String serviceURL = context.getString(R.string.api_path)
				    + context.getString(R.string.final_test_controller) + "/IsAttemptOver";

				  jsonobj = CommonFunctions.GetJSONResult(serviceURL, params);
				  if (jsonobj != null) {
							  // The attempt-over answer is read from the "Value" key, not from
							  // "flag" as in the other status calls.
							  mStatusEntity.setFlag(jsonobj.getBoolean("Value"));
				  }
		  } catch (Exception e) {
		  e.printStackTrace();
		  Log.d("IsAttemptOver", String.valueOf(e.getMessage()));
		  throw e;
		  }
		  // When no JSON comes back, the entity is returned with whatever flag StatusEntity starts
		  // with.
		  return mStatusEntity;
}

/**
 * Submit the Test and return the service response.
 */
public static StatusEntity SubmitTest(Context context, String[] params) throws Exception {
	  JSONObject jsonobj = null;
	  StatusEntity mStatusEntity = new StatusEntity();
	  try {
			  // Same bare controller URL as FinalTestUpdateAnswer, so the two requests differ only
			  // in their params.
			  String serviceURL = context.getString(R.string.api_path)
			    + context.getString(R.string.final_test_controller);

			  jsonobj = CommonFunctions.GetJSONResult(serviceURL, params);
			  if (jsonobj != null) {
						 
						  mStatusEntity.setActualMessage(jsonobj.getString("ActualMessage"));
						  mStatusEntity.setFlag(jsonobj.getBoolean("flag"));
						  mStatusEntity.setResult(jsonobj.getString("Result"));
			  }
	  } catch (Exception e) {
	  e.printStackTrace();
	  Log.d("SubmitTest", String.valueOf(e.getMessage()));
	  throw e;
	  }
	  return mStatusEntity;
}


/**
 * @return Test Result details entity object
 */
public static TestResultEntity FinalTestResultDetails(Context context,
		  String[] params) throws Exception {
		  JSONObject jsonobj = null;
		  TestResultEntity mTestResultEntity = new TestResultEntity();
		  try {
				  String serviceURL = context.getString(R.string.api_path)
				    + context.getString(R.string.final_test_controller)
				    + "/DisplayResult";

				  jsonobj = CommonFunctions.GetJSONResult(serviceURL, params);
				  if (jsonobj != null) {

							  // Percentages and marks are kept as strings, unparsed.
							  mTestResultEntity.setActualPercentage(jsonobj
							    .getString("ActualPercentage"));
							  mTestResultEntity.setPassingPercentage(jsonobj
							    .getString("PassingPercentage"));
							  mTestResultEntity.setStatus(jsonobj.getString("Status"));
							  mTestResultEntity.setAttemptedQuestionCount(jsonobj
							    .getString("AttemptedQuestionCount"));
							  mTestResultEntity.setTotalMarks(jsonobj.getString("TotalMarks"));
							  mTestResultEntity.setMarksObtained(jsonobj
							    .getString("MarksObtained"));
				  }
		  } catch (Exception e) {
		  e.printStackTrace();
		  Log.d("TestResultDetails", String.valueOf(e.getMessage()));
		  throw e;
		  }

		  return mTestResultEntity;
}

/**
 * Detailed Test result 
 */
public static DetailedTestResult getDetailedTestResults(Context context,
		 String [] params)throws Exception{
	
	JSONObject jsonObject = null;
	
	DetailedTestResult detailedTestResult = new DetailedTestResult();
	try {
		
		String serviceURL = context.getString(R.string.api_path)
			    + context.getString(R.string.final_test_controller)
			    + "/DisplayDetailedResult";
		                            
		jsonObject = CommonFunctions.GetJSONResult(serviceURL, params);
		
		if(jsonObject != null){
			
			// The org.json getInt also converts numeric strings such as "7"; a non-numeric value
			// throws and is rethrown.
			detailedTestResult.setAttemptedQuestions(jsonObject.getInt("attemptedQuestions"));
			detailedTestResult.setNonAttemptedQuestions(jsonObject.getInt("nonAttemptedQuestions"));
			detailedTestResult.setCorrectAnswers(jsonObject.getInt("correctAnswers"));
			detailedTestResult.setWrongAnswers(jsonObject.getInt("wrongAnswers"));
		}
		
	} catch (Exception e) {
		e.printStackTrace();
		  Log.d("TestResultDetails", String.valueOf(e.getMessage()));
		  throw e;
	}
	
	// With no JSON object, the result keeps its counters at DetailedTestResult's defaults.
	return detailedTestResult;
}
}
