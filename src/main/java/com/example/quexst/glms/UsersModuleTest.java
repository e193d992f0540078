/*
 * Wraps the module-test actions of the web API. Each method builds its address with serviceURL,
 * hands the parameters to CommonFunctions as path segments, and maps the JSON answer into an
 * entity. The status-style answers of DefineTest, UpdateAnswer and SubmitTest share one mapping
 * through status. Every method logs and rethrows its failures except DefineTest, which returns
 * null instead.
 */
package com.example.quexst.glms;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsersModuleTest {

	/**
	 * For example, the action "SubmitTest" gives api_path + module_test_controller +
	 * "/SubmitTest", and the parameters follow as further segments.
	 */
	private static String serviceURL(Context context, String action) {
		return context.getString(R.string.api_path)
				+ context.getString(R.string.module_test_controller) + "/" + action;
	}

	/**
	 * A null object, meaning the answer was not a JSON object, gives an entity with nothing set. A
	 * missing key throws to the caller, which logs it.
	 */
	private static StatusEntity status(JSONObject jsonObj) throws Exception {
		StatusEntity statusEntity = new StatusEntity();
		if (jsonObj != null) {
			statusEntity.setActualMessage(jsonObj.getString("ActualMessage"));
			statusEntity.setFlag(jsonObj.getBoolean("flag"));
			statusEntity.setResult(jsonObj.getString("Result"));
		}
		return statusEntity;
	}

	/**
	 * Creates a test of a module (module id 0: of the whole course); Result is the new test's id.
	 */
	public static StatusEntity DefineTest(Context context, String[] params) throws Exception {
		try {
			return status(CommonFunctions.GetJSONResult(serviceURL(context, "DefineTest"), params));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("DefineTest", String.valueOf(e.getMessage()));
		}
		// Reached only when the call or the parsing threw, so ModuleTestActivity treats null as a
		// failed definition.
		return null;
	}

	public static TestDetailsEntity TestDetails(Context context, String[] params) throws Exception {
		TestDetailsEntity testDetails = new TestDetailsEntity();
		try {
			JSONObject jsonobj = CommonFunctions.GetJSONResult(serviceURL(context, "TestDetails"), params);
			// A null object returns the entity with no fields set.
			if (jsonobj != null) {
				testDetails.setTestTime(jsonobj.getString("TestTime"));
				testDetails.setElapsedTime(jsonobj.getString("ElapsedTime"));
				testDetails.setAttemptedQuestionCount(jsonobj.getString("AttemptedQuestionCount"));
				testDetails.setTotalMarks(jsonobj.getString("TotalMarks"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TestDetails", String.valueOf(e.getMessage()));
			throw e;
		}
		return testDetails;
	}

	/**
	 * @return the test's questions, one row per answer option
	 */
	public static List<TestEntity> GetQuestionAnswers(Context context, String[] params) throws Exception {
		List<TestEntity> ResultList = new ArrayList<TestEntity>();
		try {
			JSONArray jsonarray = CommonFunctions.GetJSONResults(serviceURL(context, "GetQuestionDetails"), params);
			// The null check is part of the loop condition, so an answer that is not an array
			// gives an empty list.
			for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
				JSONObject row = jsonarray.getJSONObject(i);
				// Each row must carry all ten keys; if one is missing, getString throws and the
				// whole list is lost to the caller.
				ResultList.add(new TestEntity(row.getString("Testdetailid"), row.getString("QuestionId"),
						row.getString("QuestionSrNo"), row.getString("Question"), row.getString("QuestionWeightage"),
						row.getString("ImageFileName"), row.getString("AnswerId"), row.getString("Answer"),
						row.getString("AnswerValue"), row.getString("TotalMarks")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("GetQuestionAnswers", String.valueOf(e.getMessage()));
			throw e;
		}
		return ResultList;
	}

	/**
	 * @return the answered questions with their answers
	 */
	public static List<TestEntity> GetAnsweredQuestions(Context context, String[] params) throws Exception {
		List<TestEntity> ResultList = new ArrayList<TestEntity>();
		try {
			JSONArray jsonarray = CommonFunctions.GetJSONResults(serviceURL(context, "GetAnsweredQuestions"), params);
			for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
				JSONObject row = jsonarray.getJSONObject(i);
				// Only the question id, serial number and answer id are filled, which is all that
				// mAnswers is built from.
				TestEntity mTestEntity = new TestEntity();
				mTestEntity.setQuestionId(row.getString("QuestionId"));
				mTestEntity.setQuestionSrNo(row.getString("QuestionSrNo"));
				mTestEntity.setAnswerId(row.getString("AnswerId"));
				ResultList.add(mTestEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("GetAnsweredQuestions", String.valueOf(e.getMessage()));
			throw e;
		}
		return ResultList;
	}

	/**
	 * Saves the chosen answer of a question.
	 * @return Result value of the service response
	 */
	public static String UpdateAnswer(Context context, String[] params) throws Exception {
		try {
			// status always returns an entity, so getResult is read even when the answer was not
			// an object.
			return status(CommonFunctions.GetJSONResult(serviceURL(context, "UpdateAnswer"), params)).getResult();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("UpdateAnswer", String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * Submits the test; Result is the marks obtained.
	 */
	public static StatusEntity SubmitTest(Context context, String[] params) throws Exception {
		try {
			return status(CommonFunctions.GetJSONResult(serviceURL(context, "SubmitTest"), params));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("SubmitTest", String.valueOf(e.getMessage()));
			throw e;
		}
	}

	public static TestResultEntity ResultDetails(Context context, String[] params) throws Exception {
		TestResultEntity mTestResultEntity = new TestResultEntity();
		try {
			JSONObject jsonobj = CommonFunctions.GetJSONResult(serviceURL(context, "ResultDetails"), params);
			if (jsonobj != null) {
				mTestResultEntity.setActualPercentage(jsonobj.getString("ActualPercentage"));
				mTestResultEntity.setPassingPercentage(jsonobj.getString("PassingPercentage"));
				mTestResultEntity.setStatus(jsonobj.getString("Status"));
				mTestResultEntity.setAttemptedQuestionCount(jsonobj.getString("AttemptedQuestionCount"));
				mTestResultEntity.setTotalMarks(jsonobj.getString("TotalMarks"));
				mTestResultEntity.setMarksObtained(jsonobj.getString("MarksObtained"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ResultDetails", String.valueOf(e.getMessage()));
			throw e;
		}
		return mTestResultEntity;
	}

	public static DetailedTestResult detailedTestResults(Context context, String[] params) throws Exception {
		DetailedTestResult detailedTestResult = new DetailedTestResult();
		try {
			JSONObject jsonObject = CommonFunctions.GetJSONResult(serviceURL(context, "DisplayDetailedResult"), params);
			if (jsonObject != null) {
				// These four counts are read with getInt, so a value that cannot be read as a
				// number throws.
				detailedTestResult.setAttemptedQuestions(jsonObject.getInt("attemptedQuestions"));
				detailedTestResult.setNonAttemptedQuestions(jsonObject.getInt("nonAttemptedQuestions"));
				detailedTestResult.setCorrectAnswers(jsonObject.getInt("correctAnswers"));
				detailedTestResult.setWrongAnswers(jsonObject.getInt("wrongAnswers"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("detailedTestResults", String.valueOf(e.getMessage()));
			throw e;
		}
		return detailedTestResult;
	}
}
