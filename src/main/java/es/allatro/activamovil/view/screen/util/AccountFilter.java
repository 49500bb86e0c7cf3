/*
 * Returns a new Vector holding only the summaries whose getMonth() is greater than zero, in their
 * original order, and leaves the input unchanged.
 */
package es.allatro.activamovil.view.screen.util;

import es.allatro.bancamovil.vo.MonthlySummary;

import java.util.Vector;

public class AccountFilter {
	public static Vector<MonthlySummary> filterPositive(Vector<MonthlySummary> summaries) {
		Vector<MonthlySummary> result = new Vector<MonthlySummary>();
		for (MonthlySummary monthlySummary : summaries) {
			if (monthlySummary.getMonth() > 0) {
				result.add(monthlySummary);
			}
		}
		return result;
	}
}
