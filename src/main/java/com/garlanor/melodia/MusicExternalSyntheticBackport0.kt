package com.garlanor.melodia
