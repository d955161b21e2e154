/*
 * Checks that a Triple built from one N-Triples line splits it into subject, predicate and object
 * and marks itself complete. It also checks that a line of plain words, or one with only two
 * terms, stays incomplete. Objects cover IRIs, quoted literals with spaces, datatyped and
 * language-tagged literals, and blank nodes in subject or object place. Each term is expected back
 * exactly as written, with quotes, datatype and tag included.
 */
package entities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TripleTest {
	/**
	 * Compares all four getters in one array, with the line itself as message, so a failure shows
	 * every field at once; completeness must be true for each line passed here.
	 */
	static void parses(String line, String subject, String predicate, String object) {
		Triple t = new Triple(line);
		assertArrayEquals(line, new Object[] { subject, predicate, object, true },
				new Object[] { t.getSubject(), t.getPredicate(), t.getObject(), t.getIs_complete() });
	}

	@Test
	public void reads_iri_literal_and_typed_literal_objects() {
		parses("<http://ex.org/s> <http://ex.org/p> <http://ex.org/o> .", "<http://ex.org/s>", "<http://ex.org/p>",
				"<http://ex.org/o>");
		// The space inside the literal must not split the term: the object stays "two words" with
		// its quotes.
		parses("<http://ex.org/s> <http://ex.org/p> \"two words\" .", "<http://ex.org/s>", "<http://ex.org/p>",
				"\"two words\"");
		parses("<http://ex.org/s> <http://ex.org/p> \"30\"^^<http://www.w3.org/2001/XMLSchema#integer> .",
				"<http://ex.org/s>", "<http://ex.org/p>", "\"30\"^^<http://www.w3.org/2001/XMLSchema#integer>");
		parses("<http://ex.org/s> <http://ex.org/p> \"chat\"@fr-be .", "<http://ex.org/s>", "<http://ex.org/p>",
				"\"chat\"@fr-be");
	}

	@Test
	public void reads_blank_nodes_in_their_places() {
		parses("_:b1 <http://ex.org/p> <http://ex.org/o> .", "_:b1", "<http://ex.org/p>", "<http://ex.org/o>");
		parses("<http://ex.org/s> <http://ex.org/p> _:b2 .", "<http://ex.org/s>", "<http://ex.org/p>", "_:b2");
		parses("_:b3 <http://ex.org/p> \"30\"^^<http://www.w3.org/2001/XMLSchema#integer> .", "_:b3",
				"<http://ex.org/p>", "\"30\"^^<http://www.w3.org/2001/XMLSchema#integer>");
		parses("_:b4 <http://ex.org/p> \"chat\"@fr .", "_:b4", "<http://ex.org/p>", "\"chat\"@fr");
	}

	@Test
	public void a_line_that_is_no_triple_is_incomplete() {
		assertFalse(new Triple("this line is no triple").getIs_complete());
		// Two terms and no closing dot are too few for a triple.
		assertFalse(new Triple("<a> <b>").getIs_complete());
	}
}
