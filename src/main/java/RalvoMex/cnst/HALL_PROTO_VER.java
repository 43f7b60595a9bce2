/*
 * Exposes a single int constant, value, fixed at 3.
 */
package RalvoMex.cnst;

public interface HALL_PROTO_VER {
	int value = 3 ;
}
