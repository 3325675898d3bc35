/*
 * Tracks how often one recipe has been cooked and its star rating. Each call to checkSkillUp adds
 * one to skillful, then raises star by at most one when skillful reaches the threshold for the
 * current star in a Constants table chosen by floor and category.
 */
package com.dorrara.cappuccino.vo;

import com.dorrara.cappuccino.Constants;

public class CookBookInfo 
{
	public int skillful;
	public int star;
	
	/**
	 * Stars stop at 5, so star only indexes thresholds 0 to 4. On floor 2 only categories 0 and 1
	 * can gain a star; other categories there still count skill but never level up.
	 */
	public void checkSkillUp(int cookCount, int category, int cookingContent, int dbFloor)
	{
		skillful += 1;
		if (star >= 5)
			return;

		if (dbFloor == 2)
		{
			if (category == 0)
			{
				if (skillful >= Constants.SKILL_UP_TERMS_ICEDRINK[star])
					star += 1;
			}
			else if (category == 1)
			{
				if (skillful >= Constants.SKILL_UP_TERMS_ICEDESSERT[star])
					star += 1;
			}
		}
		else
		{
			if (category == 3)
			{
				if (skillful >= Constants.SKILL_UP_TERMS_BAKERY[star])
					star += 1;
			}
			else if (category == 4)
			{
				if (skillful >= Constants.SKILL_UP_TERMS_CAKE[star])
					star += 1;
			}
			// 밸런타인 이벤트
			else if (category == 5)
			{
				// Categories 5, 6 and 7 pick a table row by cookingContent before indexing by
				// star, so cookingContent must be a valid row.
				if (skillful >= Constants.SKILL_UP_TERMS_VALENTINE[cookingContent][star])
					star += 1;
			}
			else if (category == 6 || category == 7)
			{
				if (skillful >= Constants.SKILL_UP_TERMS_WHITE[cookingContent][star])
					star += 1;
			}
			else
			{
				if (skillful >= Constants.SKILL_UP_TERMS[star])
						star += 1;
			}
		}
		return;
	}
}
