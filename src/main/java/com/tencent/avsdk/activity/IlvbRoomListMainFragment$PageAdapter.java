package com.tencent.avsdk.activity;
