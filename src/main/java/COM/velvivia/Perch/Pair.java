/*
 * Two ints that ClassRep uses for constant-pool index couples, with -1 marking an unused half.
 */
package COM.velvivia.Perch;

public class Pair
{
    private int _first;
    private int _second;

    public Pair (int first, int second)
    {
	_first = first;
	_second = second;
    }

    public int first ()
    {
	return _first;
    }

    public int second ()
    {
	return _second;
    }
}
