/*
 * Holds one test shared across screens. With cut set, setTest trims that test's own question-id
 * list in place to 20 entries.
 */
package com.drariren.pdd.assistance;

import java.util.Random;

public final class Cache {

	private static ExamProvider.Test test = null;
	
	public static void setTest(ExamProvider.Test test) {
		Cache.test = test;
	}
	
	public static void setTest(ExamProvider.Test test, boolean cut) {
		Cache.test = test;
		if (cut && test.questionIds.size() > 20) {
			while (test.questionIds.size() != 20){
				Random random = new Random();
				random.setSeed(test.questionIds.size() * 10000);
				// The Random is reseeded from the current size on every pass, so removals repeat
				// for equal sizes. nextInt(size - 1) spans 0 to size-2, so the last id always
				// survives; for example, 25 ids give seed 250000.
				int location = random.nextInt(test.questionIds.size() - 1);
				test.questionIds.remove(location);
			}
		}
	}
	
	public static ExamProvider.Test getTest() {
		return test;
	}
	
}
