/*
 * These static methods call the web API's user controller and related endpoints, then turn the
 * JSON replies into entity objects. Most methods build the URL from the api_path and
 * user_controller string resources plus an action suffix. They pass a positional String[] to
 * CommonFunctions.GetJSONResult, which returns one object, or GetJSONResults, which returns an
 * array, and copy named keys into setters. No state is shared between calls, so they can be made
 * in any order. Error handling differs by method: a few rethrow, and most log the failure and
 * return a default, partly filled or null result.
 */
package com.example.quexst.glms;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so each call works only from its Context and arguments; every URL is rebuilt
 * from resources on every call.
 */
public class Users {
	/**
	 * Posts the credentials to the "/New" action and returns the user id parsed from the reply's
	 * Result string. Every exception is caught and logged despite the throws clause, so a failed
	 * request, a missing key or a non-numeric Result all give 0. For example, Result "42" gives
	 * 42, while Result "abc" throws NumberFormatException inside the try and the method returns 0.
	 */
	public static int AuthenticateUser(Context context, String[] parameters)
			throws Exception {
		int userId = 0;
		StatusEntity s = new StatusEntity();

		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller) + "/New";
			// GetJSONResult is used to parse JSON string into JSON object
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);

			// A null reply skips parsing and leaves userId at its starting value of 0.
			if (jsonObj != null) {
				s.setActualMessage(jsonObj.getString("ActualMessage"));
				s.setFlag(jsonObj.getBoolean("flag"));
				s.setResult(jsonObj.getString("Result"));
				// Reads the result field directly rather than through a getter; Integer.parseInt
				// rejects blanks and decimals, and those cases fall into the catch below.
				userId=Integer.parseInt(s.result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("AuthenticateUser", String.valueOf(e.getMessage()));
		}

		return userId;
	}

	/**
	 * Fetches a user's account details from "/getuserdetails". When the reply is null, the caller
	 * gets an entity that was never filled in, not null.
	 */
	public static UsersEntity GetUser(Context context, String[] parameters)
			throws Exception {
		UsersEntity userDetail = new UsersEntity();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/getuserdetails";
			// GetJSONResult is used to parse JSON string into JSON object
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);

			if (jsonObj != null) {
				// getString throws JSONException when a key is absent, so every one of these keys
				// must be in the reply or the whole call fails.
				userDetail.setId(jsonObj.getString("UserId"));
				userDetail.setFirstName(jsonObj.getString("FirstName"));
				userDetail.setLastName(jsonObj.getString("LastName"));
				userDetail.setName(jsonObj.getString("Name"));
				userDetail.setEmail(jsonObj.getString("Email"));
				userDetail.setMobile(jsonObj.getString("Mobile"));
				userDetail.setRoleId(jsonObj.getString("DefaultRoleId"));
				userDetail.setUsername(jsonObj.getString("Username"));
				userDetail.setPassword(jsonObj.getString("Password"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("UsersEntity", String.valueOf(e.getMessage()));
			// Rethrowing here means a failed request or missing key reaches the caller, unlike
			// getUserProfile, which swallows the same failures.
			throw e;
		}
		return userDetail;
	}

	/**
	 * Reads profile fields from "/GetProfile", and the key casing differs from GetUser
	 * ("firstName" here, "FirstName" there). Exceptions are only logged, so the entity may be half
	 * filled. If "City" is missing, for example, the name, email, mobile, date of birth and gender
	 * are set and the remaining fields are left untouched.
	 */
	public static UsersEntity getUserProfile(Context context, String[] parameters)
			throws Exception {
		UsersEntity userDetail = new UsersEntity();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/GetProfile";
			// GetJSONResult is used to parse JSON string into JSON object
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);
			if (jsonObj != null) {
				userDetail.setFirstName(jsonObj.getString("firstName"));
				userDetail.setLastName(jsonObj.getString("lastName"));
				userDetail.setEmail(jsonObj.getString("Email"));
				userDetail.setMobile(jsonObj.getString("Mobile"));
				userDetail.setDob(jsonObj.getString("DateOfBirth"));
				userDetail.setGender(jsonObj.getString("Gender"));
				userDetail.setCity(jsonObj.getString("City"));
				userDetail.setDegreePG(jsonObj.getString("PGDegree"));
				userDetail.setDegreeUG(jsonObj.getString("UGDegree"));
				userDetail.setAboutMe(jsonObj.getString("AboutMe"));
				userDetail.setWebSite(jsonObj.getString("Website"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("UsersEntity", String.valueOf(e.getMessage()));
		}
		return userDetail;
	}

	/**
	 * Lists the courses a user is enrolled in. A null array from the server gives a null list,
	 * which callers must tell apart from an empty one (no enrollments). Any parsing error is
	 * rethrown, so a partial list is never returned.
	 */
	public static List<CoursesEntity> GetUserCourses(Context context,
			String[] parameters) throws Exception {
		List<CoursesEntity> ResultList = new ArrayList<CoursesEntity>();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/GetUserCourses";
			// GetJSONResults is used to parse JSON string into JSON array
			JSONArray jsonArray = CommonFunctions.GetJSONResults(url,
					parameters);
			CoursesEntity CourseDetail;
			if (jsonArray == null) {
				// Null here signals "no reply", while an empty array from the server still returns
				// an empty list.
				ResultList = null;
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					CourseDetail = new CoursesEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// The entity's own id holds the enrollment key (UserCourseId), while the
					// course's id ("Id") goes into CourseId. Later calls such as UnEnrollCourse
					// and UpdateTopicCompletion take the enrollment key.
					CourseDetail.setId(jsonObject.getString("UserCourseId"));
					CourseDetail.setCourseTypeId(jsonObject
							.getString("CourseTypeId"));
					CourseDetail.setCourseId(jsonObject.getString("Id"));
					CourseDetail.setEnrollDate(jsonObject
							.getString("EnrollDate"));
					CourseDetail.setCourseDuration(jsonObject
							.getString("Duration"));
					CourseDetail.setCourseName(jsonObject.getString("Name"));
					CourseDetail.setImagePath(jsonObject.getString("ImagePath"));
					CourseDetail.setIsThirdPartyCourse(jsonObject
							.getString("IsThirdPartyCourse"));
					CourseDetail.setIsDisplayEnrollUnenroll(jsonObject
							.getString("IsDisplayEnrollUnenroll"));
					CourseDetail.setMappedCourseUrl(jsonObject
							.getString("MappedCourseUrl"));
					CourseDetail.setMappedUserId(jsonObject
							.getString("MappedUserId"));
					CourseDetail.setSynopsis(jsonObject.getString("Synopsis"));
					CourseDetail.setDescription(jsonObject
							.getString("Description"));
					CourseDetail.setShortName(jsonObject
							.getString("ShortName"));
					ResultList.add(CourseDetail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CoursesEntity", String.valueOf(e.getMessage()));
			throw e;
		}
		return ResultList;
	}

	/**
	 * Lists the full course catalogue from "/GetAllCourses" and returns null when no array comes
	 * back. Unlike GetUserCourses, errors are swallowed. A failure at index 3, for example,
	 * returns the three courses already parsed at indices 0 to 2.
	 */
	public static List<AllCoursesEntity> GetAllCourses(Context context,
			String[] parameters) throws Exception {
		List<AllCoursesEntity> ResultList = new ArrayList<AllCoursesEntity>();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/GetAllCourses";
			// GetJSONResults is used to parse JSON string into JSON array
			JSONArray jsonArray = CommonFunctions.GetJSONResults(url,
					parameters);
			AllCoursesEntity CourseDetail;
			if (jsonArray == null) {
				ResultList = null;
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					CourseDetail = new AllCoursesEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CourseDetail.setId(jsonObject.getString("Id"));
					CourseDetail.setName(jsonObject.getString("Name"));
					CourseDetail.setShortName(jsonObject
							.getString("ShortName"));
					CourseDetail.setSynopsis(jsonObject.getString("Synopsis"));
					CourseDetail.setDescription(jsonObject
							.getString("Description"));
					CourseDetail.setDuration(jsonObject.getString("Duration"));
					CourseDetail.setImagePath(jsonObject.getString("ImagePath"));
					CourseDetail.setIsDisplayEnrollUnenroll(jsonObject
							.getString("IsDisplayEnrollUnenroll"));
					CourseDetail.setInstituteName(jsonObject.getString("InstituteName"));
					CourseDetail.setCourseAuthor(jsonObject.getString("CourseAuthor"));
					CourseDetail.setCourseLink(jsonObject.getString("CourseLink"));
					ResultList.add(CourseDetail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CoursesEntity", String.valueOf(e.getMessage()));
		}
		return ResultList;
	}

	/**
	 * Builds the URL as api_path plus "CourseCategories" with no user_controller segment. A null
	 * reply gives an empty list rather than null, and there is no throws clause because every
	 * exception is caught.
	 */
	public static List<CourseCategoryEntity> GetCourseCategories(Context context,
									 String[] parameters) {
		List<CourseCategoryEntity> ResultList = new ArrayList<CourseCategoryEntity>();
		try {
			String url = context.getString(R.string.api_path)
					+ "CourseCategories";

			// GetJSONResults is used to parse JSON string into JSON array
			JSONArray jsonArray = CommonFunctions.GetJSONResults(url,
					parameters);
			CourseCategoryEntity courseCategoryEntity;
			// Each element must carry both "Id" and "Name". If one lacks them, the loop stops
			// there and only the categories before it are returned.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					courseCategoryEntity = new CourseCategoryEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					courseCategoryEntity.setId(jsonObject.getString("Id"));
					courseCategoryEntity.setName(jsonObject
							.getString("Name"));
					ResultList.add(courseCategoryEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CoursesEntity", String.valueOf(e.getMessage()));
		}
		return ResultList;
	}


	/**
	 * Fetches modules for every course from "/CourseModulesForAllCourses" and maps them with
	 * exactly the same keys as GetUserCourseModules, so a change to one mapping usually belongs in
	 * both. A null reply gives an empty list, and an error partway returns the modules parsed so
	 * far.
	 */
	public static List<ModulesEntity> GetAllCourseModules(Context context,
													   String[] parameters) throws Exception {
		List<ModulesEntity> ResultList = new ArrayList<ModulesEntity>();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/CourseModulesForAllCourses";
			// GetJSONResults is used to parse JSON string into JSON array
			JSONArray jsonArray = CommonFunctions.GetJSONResults(url, parameters);
			ModulesEntity ModuleDetail;
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					ModuleDetail = new ModulesEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ModuleDetail.setModuleId(jsonObject.getString("ModuleId"));
					ModuleDetail.setModuleName(jsonObject.getString("ModuleName"));
					ModuleDetail.setDescription(jsonObject.getString("Description"));
					ModuleDetail.setCourseId(jsonObject.getString("CourseId"));
					// The server key "PostAssmntExamDuration" feeds the setter spelled
					// PostAssExamDuration, so a search by one spelling will not find the other.
					ModuleDetail.setPostAssExamDuration(jsonObject
							.getString("PostAssmntExamDuration"));
					ModuleDetail.setPostAssmntTotalMarks(jsonObject
							.getString("PostAssmntTotalMarks"));
					ModuleDetail.setPostAssNoOfAttempts(jsonObject
							.getString("PostAssmntNoOfAttempts"));
					ModuleDetail.setIsModuleTestApplicable(jsonObject
							.getString("IsModuleTestApplicable"));
					ModuleDetail.setDisplayResultPost(jsonObject
							.getString("DisplayResultPost"));
					ModuleDetail.setPostPassingPercentage(jsonObject
							.getString("PostPassingPercentage"));
					ModuleDetail.setPostweightage(jsonObject
							.getString("PostWeightage"));
					ModuleDetail.setAssetSetId(jsonObject.getString("AssetSetId"));
					ModuleDetail.setStatus(jsonObject.getString("Status"));
					ResultList.add(ModuleDetail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CoursesEntity", String.valueOf(e.getMessage()));
		}
		return ResultList;
	}

	/**
	 * Fetches modules for the courses named in parameters from "/CourseModules". Its null and
	 * error handling matches GetAllCourseModules: an empty list for no reply, and a partial list
	 * on failure.
	 */
	public static List<ModulesEntity> GetUserCourseModules(Context context,
			String[] parameters) throws Exception {
		List<ModulesEntity> ResultList = new ArrayList<ModulesEntity>();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/CourseModules";
			// GetJSONResults is used to parse JSON string into JSON array
			JSONArray jsonArray = CommonFunctions.GetJSONResults(url, parameters);
			ModulesEntity ModuleDetail;
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					ModuleDetail = new ModulesEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ModuleDetail.setModuleId(jsonObject.getString("ModuleId"));
					ModuleDetail.setModuleName(jsonObject.getString("ModuleName"));
					ModuleDetail.setDescription(jsonObject.getString("Description"));
					ModuleDetail.setCourseId(jsonObject.getString("CourseId"));
					ModuleDetail.setPostAssExamDuration(jsonObject
							.getString("PostAssmntExamDuration"));
					ModuleDetail.setPostAssmntTotalMarks(jsonObject
							.getString("PostAssmntTotalMarks"));
					ModuleDetail.setPostAssNoOfAttempts(jsonObject
							.getString("PostAssmntNoOfAttempts"));
					ModuleDetail.setIsModuleTestApplicable(jsonObject
							.getString("IsModuleTestApplicable"));
					ModuleDetail.setDisplayResultPost(jsonObject
							.getString("DisplayResultPost"));
					ModuleDetail.setPostPassingPercentage(jsonObject
							.getString("PostPassingPercentage"));
					ModuleDetail.setPostweightage(jsonObject
							.getString("PostWeightage"));
					ModuleDetail.setAssetSetId(jsonObject.getString("AssetSetId"));
					ModuleDetail.setStatus(jsonObject.getString("Status"));
					ResultList.add(ModuleDetail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CoursesEntity", String.valueOf(e.getMessage()));
		}
		return ResultList;
	}

	/**
	 * Sends the registration fields to "/RegisterUser" and returns the server's status. Only
	 * IOException is caught here. Any other exception, including a JSONException from a missing
	 * key, reaches the caller.
	 */
	public static StatusEntity RegisterUser(Context context, String[] parameters)
			throws Exception {
		StatusEntity statusEntity = new StatusEntity();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/RegisterUser";
			// GetJSONResult is used to parse JSON string into JSON object
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);
			if (jsonObj != null) {

				statusEntity.setActualMessage(jsonObj
						.getString("ActualMessage"));
				// Reads "flag" in lowercase with getBoolean, which accepts a JSON boolean or the
				// strings "true" and "false" and throws on anything else.
				statusEntity.setFlag(jsonObj.getBoolean("flag"));
				statusEntity.setResult(jsonObj.getString("Result"));
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("RegisterUser", String.valueOf(e.getMessage()));
		}
		return statusEntity;
	}

	/**
	 * Posts to the bare controller URL with no action suffix and fills company name, address, info
	 * and logo. Exceptions are only logged, so the caller may get an empty or partly filled
	 * entity.
	 */
	public static CompanyInfoEntity GetCompanyInfo(Context context,
			String[] parameters) throws Exception {
		CompanyInfoEntity companyDetail = new CompanyInfoEntity();

		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller);
			// GetJSONResult is used to parse JSON string into JSON object
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);
			companyDetail = new CompanyInfoEntity();

			if (jsonObj != null) {
				companyDetail.setCompanyName(jsonObj.getString("CompanyName"));
				companyDetail.setCompanyAddress(jsonObj
						.getString("CompanyAddress"));
				companyDetail.setCompanyInfo(jsonObj.getString("CompanyInfo"));
				companyDetail.setCompanyLogo(jsonObj.getString("CompanyLogo"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CompanyInfoEntity", String.valueOf(e.getMessage()));
		}

		return companyDetail;
	}

	/**
	 * Asks "/ForgotPassword" to handle a reset and returns its status. On a null reply or any
	 * failure, the caller gets the StatusEntity as constructed, with no values from the server.
	 */
	public static StatusEntity ForgotPassword(Context context,
			String[] parameters) throws Exception {
		StatusEntity statusEntity = new StatusEntity();

		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/ForgotPassword";
			// GetJSONResult is used to parse JSON string into JSON object
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);
			if (jsonObj != null) {

				statusEntity.setActualMessage(jsonObj
						.getString("ActualMessage"));
				statusEntity.setFlag(jsonObj.getBoolean("flag"));
				statusEntity.setResult(jsonObj.getString("Result"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ForgotPassword", String.valueOf(e.getMessage()));
		}

		return statusEntity;
	}

	/**
	 * Records a page access at "/UserLogsNew" by building its own positional parameters. Their
	 * order is IP address, userId, page name, actionId, courseId and then the constant "1", and
	 * the server reads them by position.
	 */
	public static StatusEntity UserLogs(Context context, String userId,
			String pageAccessed, int actionId, int courseId) throws Exception {
		StatusEntity statusEntity = new StatusEntity();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/UserLogsNew";
			// The device IP address is encoded as UTF-8 bytes and then Base64 before sending, and
			// the page name below is treated the same way.
			byte[] encodedBytes = Base64.encode(StateManagement
					.GetIPAddress(context).getBytes("UTF-8"), Base64.DEFAULT);
			// Base64.DEFAULT ends its output with a newline, and trim strips it. For example,
			// "abc" encodes to "YWJj\n" and is sent as "YWJj".
			String IpAddress = new String(encodedBytes).trim();
			byte[] encodedpAccessed = Base64.encode(pageAccessed.getBytes("UTF-8"), Base64.DEFAULT);
			String pAccessed = new String(encodedpAccessed).trim();
			// actionId and courseId travel as their decimal strings, so courseId 0 is sent as "0",
			// not omitted.
			String[] parameters = { IpAddress, userId, pAccessed,
					String.valueOf(actionId), String.valueOf(courseId), "1" };
			// GetJSONResult is used to parse JSON string into JSON object
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);

			if (jsonObj != null) {
				statusEntity.setActualMessage(jsonObj
						.getString("ActualMessage"));
				statusEntity.setFlag(jsonObj.getBoolean("flag"));
				statusEntity.setResult(jsonObj.getString("Result"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("UserLogs", String.valueOf(e.getMessage()));
		}
		return statusEntity;
	}

	/**
	 * Marks a topic as completed for an enrollment through "/UpdateTopicCompletion". Only
	 * userCourseId and topicId are sent, in that order, and failures are logged and give back the
	 * StatusEntity as constructed.
	 */
	public static StatusEntity UpdateTopicCompletion(Context context,
			String userCourseId, String topicId) throws Exception {
		StatusEntity statusEntity = new StatusEntity();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/UpdateTopicCompletion";

			byte[] encodedBytes = Base64.encode(StateManagement
					.GetIPAddress(context).getBytes("UTF-8"), Base64.DEFAULT);
			String IpAddress = new String(encodedBytes).trim();
			String[] parameters = { userCourseId, topicId };

			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);
			if (jsonObj != null) {
				statusEntity.setActualMessage(jsonObj
						.getString("ActualMessage"));
				statusEntity.setFlag(jsonObj.getBoolean("flag"));
				statusEntity.setResult(jsonObj.getString("Result"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("UpdateTopicCompletion", String.valueOf(e.getMessage()));
		}
		return statusEntity;
	}

	/**
	 * Removes an enrollment by its userCourseId and returns the server's flag. Each catch only
	 * logs, so any failure returns false. A null reply returns the flag of a StatusEntity that was
	 * never filled in.
	 */
	public static Boolean UnEnrollCourse(Context context, String userCourseId)
			throws Exception {
		Boolean result = false;
		StatusEntity statusEntity = new StatusEntity();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/UnEnrollCourse";
			String[] parameters = { userCourseId };
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);
			if (jsonObj != null) {
				statusEntity.setActualMessage(jsonObj
						.getString("ActualMessage"));
				statusEntity.setFlag(jsonObj.getBoolean("flag"));
				statusEntity.setResult(jsonObj.getString("Result"));
			}
			// The flag is read after the null check, so it reflects the server only when a reply
			// was parsed.
			result = statusEntity.getFlag();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.d("UnEnrollCourse", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("unEnrollCourse", String.valueOf(e.getMessage()));
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("UnEnrollCourse", String.valueOf(e.getMessage()));
		}

		return result;
	}
	
	/**
	 * Enrolls a user in a course by sending UserId and then CourseId, and returns the reply's
	 * flag. Failures log under the UnEnrollCourse and unEnrollCourse tags, so logcat filters for
	 * those tags show enrollment errors as well.
	 */
	public static Boolean EnrollCourse(Context context, String UserId,String CourseId)
			throws Exception {
		Boolean result = false;
		StatusEntity statusEntity = new StatusEntity();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.user_controller)
					+ "/EnrollCourse";
			String[] parameters = { UserId,CourseId };
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);
			if (jsonObj != null) {
				statusEntity.setActualMessage(jsonObj
						.getString("ActualMessage"));
				statusEntity.setFlag(jsonObj.getBoolean("flag"));
				statusEntity.setResult(jsonObj.getString("Result"));
			}
			result = statusEntity.getFlag();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.d("UnEnrollCourse", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("unEnrollCourse", String.valueOf(e.getMessage()));
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("UnEnrollCourse", String.valueOf(e.getMessage()));
		}

		return result;
	}
	/**
	 * Asks the root endpoint api_path plus "GetCourseTypeIsDisplay" whether a course type should
	 * be shown. Unlike the enroll calls, the answer comes from the Result string, not the flag.
	 */
	public static Boolean GetCourseTypeIsDisplay(Context context, String CourseType)
			throws Exception {
		Boolean result = false;
		StatusEntity statusEntity = new StatusEntity();
		try {
			String url = context.getString(R.string.api_path)+"GetCourseTypeIsDisplay";
			String[] parameters = { CourseType };
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);
			if (jsonObj != null) {
				statusEntity.setActualMessage(jsonObj
						.getString("ActualMessage"));
				statusEntity.setFlag(jsonObj.getBoolean("flag"));
				statusEntity.setResult(jsonObj.getString("Result"));
			}
			// Boolean.parseBoolean returns true only for "true" in any letter case. For example,
			// "True" gives true, while "1", "yes" or null all give false.
			result=Boolean.parseBoolean(statusEntity.getResult());

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.d("UnEnrollCourse", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("unEnrollCourse", String.valueOf(e.getMessage()));
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("UnEnrollCourse", String.valueOf(e.getMessage()));
		}

		return result;
	}

}
