/* Stand-in for libmegjb.so, the game and its engine in native code, which are not in this repo.
   It holds nothing: it lets AppApplication's System.loadLibrary("megjb") succeed on the host. */
