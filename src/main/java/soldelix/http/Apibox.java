/*
 * Builds request URLs for the server's JSP endpoints by appending an endpoint path and
 * caller-supplied query fragments to the prefix from PelrolixConfig. The API number picks the
 * endpoint, and the detailed value picks the variant, which sets how many params elements are
 * read. Elements are joined with "&" exactly as given, with no encoding or key names added. An
 * unknown API number returns null, while a known number with an unhandled detailed value returns
 * the bare prefix.
 */
package soldelix.http;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.util.CLog;

public class Apibox {

	public Apibox() {
	}

	/**
	 * params must hold at least as many elements as the chosen branch reads, or an
	 * ArrayIndexOutOfBoundsException is thrown, and extra elements are ignored. Example: API 90,
	 * detailed 1 and params {"a=1","b=2"} give prefix + "Education/getNowEdu.jsp?a=1&b=2".
	 */
	public String getAPI_URL(int API, String params[], int detailed) {
		StringBuilder url = new StringBuilder();

		// url append
		url.append(PelrolixConfig.instance().getPrefixURL());
		// Each case appends its path and params only inside a matching detailed branch; if no
		// branch matches, break leaves url holding just the prefix, and that prefix is still
		// returned.
		switch (API) {
		case 17:
			// Variant 1 reads three params and variant 2 reads a fourth; both use the same path.
			if (detailed == 1) {
				url.append("Category/getTheme.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2]);
			} else if(detailed == 2){
				url.append("Category/getTheme.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3]);
			}
			break;
		case 24:
			if (detailed == 1) {
				url.append("Category/getMissionList.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3]);
			}
			break;
		// Reads seven params, indexes 0 to 6.
		case 30:
			if (detailed == 1) {
				url.append("Education/submitMission.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4] + "&");
				url.append(params[5] + "&");
				url.append(params[6]);
			}
			break;
			
		case 34:
			if (detailed == 1) {
				url.append("Education/TeamProgressForSelfGuide.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4] + "&");
				url.append(params[5]);
			}
			break;
		case 35:
			if (detailed == 1) {
				url.append("Education/TeamProgressDetail.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4] + "&");
				url.append(params[5]);
			}
			break;

		// The longest query here: thirteen params, indexes 0 through 12, joined by twelve
		// ampersands.
		case 65:
			if (detailed == 1) {
				url.append("Education/addEducation.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4] + "&");
				url.append(params[5] + "&");
				url.append(params[6] + "&");
				url.append(params[7] + "&");
				url.append(params[8] + "&");
				url.append(params[9] + "&");
				url.append(params[10] + "&");
				url.append(params[11] + "&");
				url.append(params[12]);
			}
			break;
		case 86:
			if (detailed == 1) {
				url.append("Category/getWorkSheetList.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4]);
			}
			break;

		case 90:
			if (detailed == 1) {
				url.append("Education/getNowEdu.jsp?");
				url.append(params[0] + "&");
				url.append(params[1]);
			}
			break;
		case 91:
			// Only detailed 0 is accepted here, unlike the other cases, and the single param is
			// appended with no separator.
			if (detailed == 0) {
				url.append("user/getUserInfoSet.jsp?");
				url.append(params[0]);
			}
			break;
		// Variants 1 and 2 produce identical URLs; variant 3 switches to the self-guide endpoint
		// and reads four params.
		case 92:
			if (detailed == 1) {
				url.append("Category/getPortfolioList.jsp?");
				url.append(params[0] + "&");
				url.append(params[1]);
			}
			if (detailed == 2) {
				url.append("Category/getPortfolioList.jsp?");
				url.append(params[0] + "&");
				url.append(params[1]);
			}
			if (detailed == 3) {
				url.append("Category/getPortfolioListForSelfGuide.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3]);
			}
			break;
		// Variants 1 and 2 build the same four-param URL.
		case 97:
			if (detailed == 1) {
				url.append("Category/getMyTheme.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3]);
			}
			if (detailed == 2) {
				url.append("Category/getMyTheme.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3]);
			}
			break;
		// Any detailed value from 1 to 4 yields the same nine-param URL, so the variant does not
		// change the request.
		case 100:
			if (detailed == 1 || detailed == 2 || detailed == 3 || detailed == 4) {
				url.append("Category/getGoodPortfolioListForSelfGuide.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4] + "&");
				url.append(params[5] + "&");
				url.append(params[6] + "&");
				url.append(params[7] + "&");
				url.append(params[8]);
			}

			break;

		case 101:
			if (detailed == 1 || detailed == 2) {
				url.append("Category/viewMissionList.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2]);
			}
			break;

		case 102:
			if (detailed == 1 || detailed == 2 || detailed == 3) {
				url.append("user/getUserInfoList.jsp?");
				url.append(params[0] + "&");
				url.append(params[1]);
			}
			break;

		// The only case that ignores detailed entirely, so any value, including 0, builds the
		// three-param URL.
		case 104:
			url.append("Education/findUserOrgParty.jsp?");
			url.append(params[0] + "&");
			url.append(params[1] + "&");
			url.append(params[2]);
			break;

		case 105:
			if (detailed == 1) {
				url.append("Education/findUserEducation.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4] + "&");
				url.append(params[5]);
			}
			break;

		case 106:
			if (detailed == 1 || detailed == 2 || detailed == 3 || detailed == 4 || detailed == 5) {
				url.append("Education/takePartEducation.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4]);
			}
			break;

		// Variant 1 reads eleven params and variant 2 reads ten on the same path, so the detailed
		// value must match the length of the array passed in.
		case 107:
			if (detailed == 1) {
				url.append("Education/takePartTeamForSelfGuide.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4] + "&");
				url.append(params[5] + "&");
				url.append(params[6] + "&");
				url.append(params[7] + "&");
				url.append(params[8] + "&");
				url.append(params[9] + "&");
				url.append(params[10]);
			} else if (detailed == 2) {
				url.append("Education/takePartTeamForSelfGuide.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4] + "&");
				url.append(params[5] + "&");
				url.append(params[6] + "&");
				url.append(params[7] + "&");
				url.append(params[8] + "&");
				url.append(params[9]);
			}
			break;

		case 108:
			if (detailed == 1) {
				url.append("Education/choiceEduTeam.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2]);
			}
			break;

		case 109:
			if (detailed == 1) {
				url.append("Education/choiceEduMissionListForSelfGuide.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3]);
			}
			break;

		case 117:
			if (detailed == 1) {
				url.append("Category/getMyMission.jsp?");
				url.append(params[0] + "&");
				url.append(params[1] + "&");
				url.append(params[2] + "&");
				url.append(params[3] + "&");
				url.append(params[4]);
			}
			break;
		// Unknown API numbers log the prefix built so far and return null instead of a URL, so a
		// null result marks an unsupported API number.
		default:
			CLog.d("kcn", "Apibox.getAPI_URL() " + url.toString());
			return null;
		} // end switch
		// Reached by every handled case, even when no detailed branch appended anything.
		return url.toString();
	}
}
