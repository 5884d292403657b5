// Stand-in for the RINA framework's HandleEntry: nothing of it is read here.
package rina.irm.util;

public class HandleEntry {
}
