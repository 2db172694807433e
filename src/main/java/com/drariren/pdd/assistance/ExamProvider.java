/*
 * Builds the exam bank once per process and serves it to callers. The singleton's constructor
 * reads the app type, loads that type's XML asset, and parses questions, answers, hints and tests
 * into static lists. Callers look up questions and hints by id. They pick tests by position,
 * either among ticket tests (type 0xF7F) or among the remaining categorized ones. Pictures load
 * from the same type folder.
 */
package com.drariren.pdd.assistance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ExamProvider {

	public final class Question {
		public int id = -1;
		public int helpId = -1;
		public int time = -1;
		public String text = null;
		public String image = null;
		public String correctAnswer = null;
		public List<String> answers = new ArrayList<String>();
	}
	
	public final class Hint {
		public int id = -1;
		public String text = null;
	}
	
	public final class Test {
		public int type = -1;
		public int number = -1;
		public String text = null;
		public List<Integer> questionIds = new ArrayList<Integer>();
	}
	
	private static ExamProvider instance = null;
	private static String prefix = ""; 
	
	private static List<Question> listQuestions = new ArrayList<Question>();
	private static List<Hint> listHints = new ArrayList<Hint>();
	private static List<Test> listTests = new ArrayList<Test>();
	private static String content = null;
	
	private ExamProvider(Context context){
		// prefix must be set before getText runs, because getText and getImage build asset paths
		// from it; for example, type x reads x/pdd_test_x.xml.
		prefix = SettingsManager.getType(context);
		content = ExamProvider.getText(context);
		// Parser errors are only printed, so the lists keep whatever was parsed before the
		// failure.
		try {
			parseContent(content);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the instance lazily without synchronization. Later calls ignore their context, so
	 * the type read on the first call stays fixed.
	 */
	public static ExamProvider instance(Context context) {
		if (ExamProvider.instance == null) {
			ExamProvider.instance = new ExamProvider(context);
		}
		return ExamProvider.instance;
	}
	
	public int getTicketTestsCount() {
		int count = 0;
		for (Test test: listTests) {
			// 0xF7F marks a ticket test and every other type counts as categorized, so the two
			// counts add up to listTests.size().
			if (test.type == 0xF7F) {
				count++;
			}
		}
		return count;
	}
	
	public int getCategorizedTestsCount() {
		int count = 0;
		for (Test test: listTests) {
			if (test.type != 0xF7F) {
				count++;
			}
		}
		return count;
	}
	
	public Test getCategorizedTest(int index) {
		int i = 0;
		int count = 0;
		for (i = 0; i < listTests.size(); i++) {
			if (listTests.get(i).type != 0xF7F) {
				count++;
			}
			// count - 1 is the zero-based position of the latest categorized test seen; for
			// example, types [F7F, 1, 2] with index 1 break at i=2. An index at or beyond
			// getCategorizedTestsCount() leaves i at size, and get then throws
			// IndexOutOfBoundsException.
			if (count - 1 == index) break;
		}
		return listTests.get(i);
	}
	
	public Test getTicketTest(int index) {
		int count = 0;
		int i = 0;
		for (i = 0; i < listTests.size(); i++) {
			// The check runs before the current entry is counted, so the loop stops on the entry
			// after the index-th ticket; for example, types [F7F, F7F, 5] with index 1 stop at
			// i=1. Index 0 returns the first entry of the list.
			if (count == index) break;
			if (listTests.get(i).type == 0xF7F) {
				count++;
			}
		}
		return listTests.get(i);
	}
	
	public Question getQuestion(int id) {
		Question question = null;
		// Linear scan: the first entry with a matching id wins, and null means not found.
		for (Question q: listQuestions) {
			if (q.id == id) {
				question = q;
				break;
			}
		}
		return question;
	}
	
	public Hint getHint(int id) {
		Hint hint = null;
		for (Hint h: listHints) {
			if (h.id == id) {
				hint = h;
				break;
			}
		}
		return hint;
	}
	
	public Bitmap getImage(Context context, String image) {
		InputStream stream = null;
		Bitmap bitmap = null;
		try {
        	// A missing or unreadable picture returns null instead of throwing, and the stream is
        	// closed in finally either way.
        	stream = context.getAssets().open(prefix + "/pictures/" + image);
        	bitmap = BitmapFactory.decodeStream(stream);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
    		if (stream != null) {
	        	try {
	        		stream.close();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
        	}
        }
        return bitmap;
	}
	
	private void parseContent(String content) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(content));
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			// Only start tags are handled. answer and testItem attach to the most recently added
			// question or test, so they must follow their parent in the file.
			case XmlPullParser.START_TAG:
				if(xpp.getName().equalsIgnoreCase("question")) {
					Question question = new Question();
					// getAttributeValue gives null for a missing attribute. parseInt then throws
					// NumberFormatException, which the constructor's catches do not cover.
					question.id = Integer.parseInt(xpp.getAttributeValue(null, "id"));
					question.time = Integer.parseInt(xpp.getAttributeValue(null, "time"));
					question.text = xpp.getAttributeValue(null, "text");
					question.image = xpp.getAttributeValue(null, "picture");
					question.helpId = Integer.parseInt(xpp.getAttributeValue(null, "help"));
					listQuestions.add(question);
				} else if(xpp.getName().equalsIgnoreCase("answer")) {
					Question question = listQuestions.get(listQuestions.size() - 1);					
					String text = xpp.getAttributeValue(null, "text");
					question.answers.add(text);
					// parseBoolean is true only for "true" (ignoring case), so a missing flag
					// means a wrong answer. If several answers are flagged correct, the last one
					// wins.
					boolean isCorrect = Boolean.parseBoolean(xpp.getAttributeValue(null, "isCorrectAnswer"));
					if (isCorrect) {
						question.correctAnswer = text;
					}
				} else if(xpp.getName().equalsIgnoreCase("helpItem")) {
					Hint hint = new Hint();
					hint.id = Integer.parseInt(xpp.getAttributeValue(null, "id"));
					hint.text = xpp.getAttributeValue(null, "text");
					listHints.add(hint);
				} else if(xpp.getName().equalsIgnoreCase("test")) {
					Test test = new Test();
					test.number = Integer.parseInt(xpp.getAttributeValue(null, "number"));
					test.type = Integer.parseInt(xpp.getAttributeValue(null, "type"));
					test.text = xpp.getAttributeValue(null, "text");
					listTests.add(test);
				} else if(xpp.getName().equalsIgnoreCase("testItem")) {
					Test test = listTests.get(listTests.size() - 1);
					test.questionIds.add(Integer.parseInt(xpp.getAttributeValue(null, "questionId")));				
				}
				break;
			}
			eventType = xpp.next();
		}		
	}
	
	private static String getText(Context context) {
		String text = null;
		try (InputStream stream = context.getAssets().open(prefix + "/pdd_test_" + prefix + ".xml")) {
			// Any exception leaves text null, and the bytes are decoded with the platform default
			// charset.
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			text = new String(buffer);
		} catch(Exception e) {
		}
		return text;
	}
}
