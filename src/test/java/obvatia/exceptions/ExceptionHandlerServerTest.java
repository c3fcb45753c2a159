/*
 * Checks ExceptionHandlerServer.handle: an SQLException with the NO_DATA_FOUND code becomes
 * NoDataFoundException, any other SQLException becomes a ServerArchipelException with its message
 * as detail and itself as cause, and a given ServerArchipelException is rethrown as the same
 * instance. In the long overload, the fourth argument decides whether anything is thrown.
 */
package obvatia.exceptions;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ExceptionHandlerServerTest {

	@Test
	void failuresReachTheCallerAsServerExceptions() {
		ServerArchipelException noData = assertThrows(ServerArchipelException.class,
				() -> ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND)));
		assertInstanceOf(NoDataFoundException.class, noData);
		assertEquals("No data found", noData.getMessage());

		ServerArchipelException other = assertThrows(ServerArchipelException.class,
				() -> ExceptionHandlerServer.handle(new SQLException("table missing")));
		assertEquals("table missing", other.getDetail());
		assertInstanceOf(SQLException.class, other.getCause());

		ServerArchipelException given = new ServerArchipelException("as is", null);
		assertSame(given, assertThrows(ServerArchipelException.class, () -> ExceptionHandlerServer.handle(given)));
	}

	@Test
	void withoutThrowToCallerTheFailureIsOnlyLogged() {
		assertDoesNotThrow(() -> ExceptionHandlerServer.handle(new IllegalStateException("x"), "Invoice generator",
				"Error getting setting", false, true, null, null));
		// The same call with the fourth argument true throws.
		assertThrows(ServerArchipelException.class, () -> ExceptionHandlerServer.handle(new IllegalStateException("x"),
				"Invoice generator", "Error getting setting", true, true, null, null));
	}
}
