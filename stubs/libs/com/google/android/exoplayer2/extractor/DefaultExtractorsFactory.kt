// Stand-in for ExoPlayer 2.9's extractor factory (com.google.android.exoplayer2.extractor), not
// served at 2.9. The stand-in player decodes nothing, so this only names the default choice.
package com.google.android.exoplayer2.extractor

interface ExtractorsFactory

class DefaultExtractorsFactory : ExtractorsFactory
