/*
 * Parses one text line into subject, predicate and object by taking the first three regex matches
 * in order, and flags whether all three were found. All parsing happens in the constructor.
 * Problems go to standard error instead of being thrown, so callers must check getIs_complete
 * before using the parts.
 */
package entities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Triple {
	String subject;
	String predicate;
	String object;
	Boolean is_complete;
	
	public Triple(String line)
	{
		// At each position it tries a quoted literal with ^^<type>, then a quoted literal with an
		// optional @tag, each framed by whitespace, then any <...> term. group() keeps the quotes
		// and brackets and only trim is applied.
		Pattern pattern = Pattern.compile("\\s\\\"(.*?)\\\"\\^\\^<(.*?)>\\s|\\s\"(.*?)\"(@[\\w-]+)?\\s|<(.*?)>");
		// searches for the following three patterns in line:
		// 1- <subject> predicate <object>
		// 2- <subject> predicate "object"^^<object>
		// 3- <subject> predicate "object" or "object"@language	
		
        int i = 0;
        Matcher m = pattern.matcher(line);
        is_complete = true;
        while (m.find()) {
            if(i == 0)
            	subject = m.group().trim();
            else if(i == 1)
            	predicate = m.group().trim();
            else if(i == 2)
            	object = m.group().trim();
            else
            {
            	// A fourth or later match is logged once and ignored, and the first three
            	// assignments stay as they are.
            	System.err.println("Error while parsing the string of line: " + line );
            }
        	
        	i++;
        }
        
        // fallback pattern that also accepts blank nodes (_:name)
        if(i < 3)
        {
        	// The extra alternative matches _:name up to whitespace. The count restarts at zero,
        	// so this pass overwrites fields in order, but any field it does not reach keeps its
        	// value from the first pass.
        	pattern = Pattern.compile("\\s\\\"(.*?)\\\"\\^\\^<(.*?)>\\s|\\s\"(.*?)\"(@[\\w-]+)?\\s|<(.*?)>|(_)(:)(.*?)\\s");
        	i = 0;
        	m = pattern.matcher(line);
            while (m.find()) {
                if(i == 0)
                	subject = m.group().trim();
                else if(i == 1)
                	predicate = m.group().trim();
                else if(i == 2)
                	object = m.group().trim();
                else
                {
                	System.err.println("Error while parsing the string of line: " + line );
                }
            	
            	i++;
            }
        }
        
        if(i < 3)
        {
        	is_complete = false;
        	System.err.println("Error with line (line is incomplete): " + line );
        }
        
        // This also catches fields left null by a short parse, so one line can log two messages.
        if(subject == null || subject.length() < 1 ||
		   object == null || object.length() < 1 ||
		   predicate == null || predicate.length() < 1)
		{
			is_complete = false;
			System.err.println("Error with this line, it was ignored: " + line );
		}
		
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPredicate() {
		return predicate;
	}

	public void setPredicate(String predicate) {
		this.predicate = predicate;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public Boolean getIs_complete() {
		return is_complete;
	}

	public void setIs_complete(Boolean is_complete) {
		this.is_complete = is_complete;
	}
	

}
